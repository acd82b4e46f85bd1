package gov.va.med.ciss.service.vista.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The '^'-separated field of a response line that a member is read from
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Position {
	/**
	 * Required, with no default, so every annotated field names its index.
	 */
	int index();
}
