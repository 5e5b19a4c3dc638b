/*
 * Holds a generic Java type as a value, either captured from an anonymous subclass such as new
 * TypeCapture<List<String>>(){} or built from a given Type by fromType and fromClass. Both
 * constructors canonicalize the type with Gson's internal helpers, derive its raw class and cache
 * the hash once, so equality, hashing and printing all rest on the canonical type alone.
 */
package beltero.reflect;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeCapture<T> {


   final Type type;


   final Class<? super T> rawType;


   final int hashCode;


   // Captures the type argument given by an anonymous subclass.
   protected TypeCapture() {
      // For new TypeCapture<List<String>>(){} this yields List<String>, and the next line takes
      // List as the raw class.
      this.type = getSuperclassTypeParameter(this.getClass());
      Class rawClass = $Gson$Types.getRawType(this.type);
      this.rawType = rawClass;
      this.hashCode = this.type.hashCode();
   }


   TypeCapture(Type type) {
      this.type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
      this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
      this.hashCode = this.type.hashCode();
   }


   static Type getSuperclassTypeParameter(Class<?> subclass) {
      Type superclass = subclass.getGenericSuperclass();
      // A raw subclass has a plain Class as its generic superclass, so there is no type argument
      // to capture.
      if (superclass instanceof Class) {
         throw new RuntimeException("Missing type parameter.");
      } else {
         ParameterizedType parameterized = (ParameterizedType)superclass;
         return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
      }
   }


   public final Class<? super T> getRawType() {
      return this.rawType;
   }


   public final Type getType() {
      return this.type;
   }


   @Override
   public final int hashCode() {
      return this.hashCode;
   }


   @Override
   public final boolean equals(Object other) {
      // Compares only the canonical types, so a captured List<String> equals one built from an
      // equal ParameterizedType.
      if (other instanceof TypeCapture) {
         TypeCapture otherCapture = (TypeCapture)other;
         return $Gson$Types.equals(this.type, otherCapture.type);
      } else {
         return false;
      }
   }


   @Override
   public final String toString() {
      return $Gson$Types.typeToString(this.type);
   }


   public static TypeCapture<?> fromType(Type type) {
      return new TypeCapture(type);
   }


   public static <T> TypeCapture<T> fromClass(Class<T> type) {
      return new TypeCapture(type);
   }
}
