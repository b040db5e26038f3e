/*
 * Dagger scope; bindings marked with it get one instance per ActivityComponent.
 */
package zalvetra.com.user.di

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Scope
@Retention(AnnotationRetention.SOURCE)
annotation class ActivityScope
