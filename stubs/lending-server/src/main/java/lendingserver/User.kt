// Stand-in for the lending server (cannot be had): in-memory, real logic, served on 127.0.0.1 — one account, keyed by phone.
package lendingserver

class User(val phone: String, var userPass: String) {
    var faceAuth = false
    /** The cardholder name the last bank-card save gave. */
    var name = ""
    var pendingCard: Card? = null
    val cards = ArrayList<Card>()
    val orders = ArrayList<Order>()
}

/** A bank card as the app reads it; type 1 is the default card. */
class Card(var id: String, val name: String, val bankCardNum: String, val bankName: String, val bankPhone: String, val icon: String, var type: Int)
