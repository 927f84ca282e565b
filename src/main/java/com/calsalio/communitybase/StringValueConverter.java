package com.calsalio.communitybase;

import com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter;

/**
 * Base of the XStream converters of this package that turn one value into text and back; it is
 * XStream's AbstractSingleValueConverter, whose toString writes the value's own toString.
 */
public abstract class StringValueConverter extends AbstractSingleValueConverter {
}
