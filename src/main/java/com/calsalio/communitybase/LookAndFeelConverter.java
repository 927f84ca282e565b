/*
 * Limits the inherited reflection converter to LookAndFeel types: canConvert accepts a type only
 * when it is assignable to LookAndFeel and the inherited a(type) also returns true.
 */
package com.calsalio.communitybase;

import com.thoughtworks.xstream.converters.reflection.ReflectionProvider;
import com.thoughtworks.xstream.mapper.Mapper;

import javax.swing.LookAndFeel;

public class LookAndFeelConverter extends com.thoughtworks.xstream.converters.reflection.i {

    public LookAndFeelConverter(Mapper mapper, ReflectionProvider provider) {
        super(mapper, provider);
    }

    @Override
    public boolean canConvert(Class type) {
        return LookAndFeel.class.isAssignableFrom(type)
                && a(type);
    }
}
