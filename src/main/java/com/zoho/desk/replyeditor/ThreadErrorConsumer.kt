/*
 * RxJava error consumer that ignores every throwable it receives.
 */
package com.zoho.desk.replyeditor

import io.reactivex.functions.Consumer

val ThreadErrorConsumer = Consumer<Throwable> {
}
