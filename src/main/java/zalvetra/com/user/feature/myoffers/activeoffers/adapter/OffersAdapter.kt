/*
 * Declares OffersAdapter as a class with no constructor parameters, members or body.
 */
package zalvetra.com.user.feature.myoffers.activeoffers.adapter

class OffersAdapter
