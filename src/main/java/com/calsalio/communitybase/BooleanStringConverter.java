/*
 * Converts between Boolean values and a configured pair of strings, and offers three ready-made
 * pairs.
 */
package com.calsalio.communitybase;

/**
 * boolean值转换类: true -> "true"; false -> "false".
 */
public class BooleanStringConverter extends StringValueConverter {
   
   public static final BooleanStringConverter TRUE_FALSE = new BooleanStringConverter("true", "false", false);
   public static final BooleanStringConverter YES_NO = new BooleanStringConverter("yes", "no", false);
   /**
    * Only this preset compares strings case-sensitively.
    */
   public static final BooleanStringConverter ONE_ZERO = new BooleanStringConverter("1", "0", true);

   private final String trueValue;
   private final String falseValue;
   private final boolean caseSensitive;

   public BooleanStringConverter(String trueValue, String falseValue, boolean caseSensitive) {
       this.trueValue = trueValue;
       this.falseValue = falseValue;
       this.caseSensitive = caseSensitive;
   }

   public BooleanStringConverter() {
       this("true", "false", false);
   }

   public boolean acceptsValue(Class type, Object value) {
       return true;
   }

   @Override
   public boolean canConvert(Class type) {
       return type.equals(boolean.class) || type.equals(Boolean.class);
   }

   @Override
   public Object fromString(String str) {
      // Only trueValue is checked. Any other string gives FALSE, including null and falseValue
      // itself. With YES_NO, "YES" gives TRUE and "maybe" gives FALSE.
      if (caseSensitive) {
         return trueValue.equals(str) ? Boolean.TRUE : Boolean.FALSE;
      }
      else {
         return trueValue.equalsIgnoreCase(str) ? Boolean.TRUE : Boolean.FALSE;
      }
   }

   @Override
   public String toString(Object obj) {
      Boolean b = (Boolean) obj;
      // A null input returns null rather than either string.
      return obj == null ? null : b.booleanValue() ? trueValue : falseValue;
   }

}
