/*
 * A ModuleRegistry subclass that adds nothing; its private constructor lets only its own code
 * create instances.
 */
package com.calsalio.module;

public class ProductModuleRegistry extends ModuleRegistry{


    private ProductModuleRegistry() {
        super();
    }


}
