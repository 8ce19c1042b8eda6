// Stand-in for the lending server (cannot be had): in-memory, real logic, served on 127.0.0.1 — one account, keyed by phone.
package lendingserver

class User(val phone: String, var userPass: String) {
    var faceAuth = false
}
