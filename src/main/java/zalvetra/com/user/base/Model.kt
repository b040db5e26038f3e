/*
 * Runtime-visible class annotation that names a ZalveTraViewModel subclass by its KClass.
 */
package zalvetra.com.user.base

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.reflect.KClass

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Model(val value: KClass<out ZalveTraViewModel>)
