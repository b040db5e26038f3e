/*
 * Holds the parameters of a car search or booking request in one Serializable object. Five values
 * are fixed at construction. Every other field is a mutable string or flag that starts empty or
 * false. Each secondary constructor therefore fills in only the subset a given kind of search
 * needs, and callers assign any remaining fields afterwards.
 */
package zalvetra.com.user.network.request

import java.io.Serializable

class CarRangeRequest(val source: String, val bandName: String, val searchType: String, val fromCity: String, val isCarrierMandatory: Boolean) : Serializable {
    var route = ""
    var packageName = ""
    var rate = ""
    var fromDate = ""
    var toDate = ""
    var pickUpTime = ""
    /**
     * Declared without an initializer, so the init block below must assign it; it holds "0"
     * whichever constructor is used.
     */
    var onlyDrop: String

    init {
        this.onlyDrop = "0"
    }

    var iternary = ""
    var carName = ""
    var carMasterName = ""
    var carModel = ""
    var includeTollPermit: Boolean = false
    var carSeats = ""
    var carBags = ""
    var carIncludes = ""
    var carExcludes = ""
    var toCity = ""
    var customerId = ""
    var customerMobile = ""
    var customerType = ""
    var carAvailable = ""

    /**
     * Each secondary constructor runs the primary constructor and all property initializers first,
     * so the assignments in its body are not reset to the empty defaults.
     */
    constructor(source: String, bandName: String, searchType: String, fromCity: String, rate: String, fromDate: String, toDate: String, pickUpTime: String, route: String, isCarrierMandatory: Boolean, iternary: String)

            : this(source, bandName, searchType, fromCity, isCarrierMandatory) {
        this.rate = rate
        this.fromDate = fromDate
        this.toDate = toDate
        this.route = route
        this.pickUpTime = pickUpTime
        this.iternary = iternary
    }

    /**
     * The only constructor that sets toCity and packageName together with rate, dates and pickup
     * time.
     */
    constructor(source: String, bandName: String, searchType: String, fromCity: String, toCity: String, rate: String, fromDate: String, toDate: String, pickUpTime: String, route: String, isCarrierMandatory: Boolean, iternary: String, packageName: String)

            : this(source, bandName, searchType, fromCity, isCarrierMandatory) {
        this.toCity = toCity
        this.rate = rate
        this.fromDate = fromDate
        this.toDate = toDate
        this.route = route
        this.packageName = packageName
        this.pickUpTime = pickUpTime
        this.iternary = iternary
    }

    /**
     * Sets only packageName and route; rate, dates, pickUpTime and toCity stay empty.
     */
    constructor(source: String, bandName: String, searchType: String, fromCity: String, isCarrierMandatory: Boolean, route: String, packageName: String)

            : this(source, bandName, searchType, fromCity, isCarrierMandatory) {
        this.packageName = packageName
        this.route = route
    }

    constructor(source: String, bandName: String, searchType: String, fromCity: String, isCarrierMandatory: Boolean, route: String)

            : this(source, bandName, searchType, fromCity, isCarrierMandatory) {
        this.route = route
    }

    /**
     * Takes pickUpTime before toDate, the reverse of the constructor above, so positional callers
     * must follow this order; it is the only constructor that sets includeTollPermit.
     */
    constructor(source: String, bandName: String, searchType: String, fromCity: String, rate: String, fromDate: String, pickUpTime: String, toDate: String, isCarrierMandatory: Boolean, includeTollPermit: Boolean, iternary: String)

            : this(source, bandName, searchType, fromCity, isCarrierMandatory) {
        this.rate = rate
        this.fromDate = fromDate
        this.toDate = toDate
        this.includeTollPermit = includeTollPermit
        this.pickUpTime = pickUpTime
        this.iternary = iternary
    }

    /**
     * Lists every property except onlyDrop and carAvailable.
     */
    override fun toString(): String {
        return "CarRangeRequest(source='$source', bandName='$bandName', searchType='$searchType', fromCity='$fromCity', isCarrierMandatory=$isCarrierMandatory, route='$route', packageName='$packageName', rate='$rate', fromDate='$fromDate', toDate='$toDate', pickUpTime='$pickUpTime', iternary='$iternary', carName='$carName', carMasterName='$carMasterName', carModel='$carModel', includeTollPermit=$includeTollPermit, carSeats='$carSeats', carBags='$carBags', carIncludes='$carIncludes', carExcludes='$carExcludes', toCity='$toCity', customerId='$customerId', customerMobile='$customerMobile', customerType='$customerType')"
    }


}
