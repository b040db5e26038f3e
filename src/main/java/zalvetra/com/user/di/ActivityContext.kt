/*
 * Dagger qualifier that keeps bindings marked @ActivityContext apart from same-typed ones.
 */
package zalvetra.com.user.di

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Qualifier
@Retention(AnnotationRetention.SOURCE)
annotation class ActivityContext
