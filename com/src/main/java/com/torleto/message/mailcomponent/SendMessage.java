/*
 * Marks methods for the around advice in MessageSenderAspectj; runtime retention lets that
 * pointcut see the annotation.
 */
package com.torleto.message.mailcomponent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SendMessage {
}
