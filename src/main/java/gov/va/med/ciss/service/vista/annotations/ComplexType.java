package gov.va.med.ciss.service.vista.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class that is read from a response, one line per object when singleLine is true
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ComplexType {
	/**
	 * Required, with no default, so every use must state singleLine.
	 */
	boolean singleLine();
}
