@file:JvmName("OrderItemConversion")

package app.order.model

import com.belmerio.passenger.data.network.results.GetOrderResults
import entities.ActiveRide

/**
 * The order as the server now has it (GetOrderResults), for OrderItemWriter mode 0. What the reply
 * does not carry (the accepted offer's price, ETA, discounts, currency, rating and seats, the promo
 * value and the time of ordering) is kept from the ride stored on the device, when there is one.
 */
fun GetOrderResults.toOrderItem(orderId: Long, stored: ActiveRide?): OrderItem = OrderItem().also {
    it.orderId = orderId
    it.fromLocation = startLocation
    it.toLocation = endLocation
    it.orderStatus = orderStatus
    it.orderType = orderType
    it.promoCode = promoCode
    it.usedPromoCode = !promoCode.isNullOrEmpty()
    it.note = note
    it.packageCategory = packageCategory
    it.packageWeight = packageWeight
    it.orderPrice = orderPrice
    it.totalPrice = totalPrice
    it.deliveryPrice = deliveryPrice
    it.payWhenArrive = payWhenArrive
    it.deliveryTime = deliveryTime
    it.deliveryType = deliveryType
    it.driverPhone = driverPhone
    it.storePhone = storePhone
    it.storeName = storeName
    it.priceType = priceType
    it.driverName = driverName
    it.driverCompany = driverCompany
    it.vehicleModel = vehicleModel
    it.vehicleCompanyNumber = vehicleNumber
    it.vehiclePlateNumber = plateNo
    if (stored != null) {
        it.promoCodeValue = stored.promoCodeValue
        it.price = stored.price
        it.eta = stored.eta
        it.discountPercent = stored.discountPercent
        it.discountFix = stored.discountFix
        it.availableSeats = stored.availableSeats
        it.currency = stored.currency ?: it.currency
        it.rating = stored.rating
        it.datetime = stored.datetime
    }
}
