/*
 * Dagger scope annotation; a component using it keeps one instance of each binding marked with it.
 */
package zalvetra.com.user.di

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Scope
@Retention(AnnotationRetention.SOURCE)
annotation class ViewModelScope
