/*
 * Empty base class for models; it declares no members.
 */
package com.zalrivia.library.basecore.mvp.model;

public abstract class BaseModel {

}
