// Stand-in for the lending server (cannot be had): in-memory, real logic, served on 127.0.0.1 by OkHttp's MockWebServer.
package lendingserver

import com.google.gson.GsonBuilder
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.net.InetAddress
import java.net.URLDecoder
import java.util.UUID
import kotlin.random.Random

class LendingServer {
    private val server = MockWebServer()
    private val gson = GsonBuilder().serializeNulls().create()
    private val users = HashMap<String, User>()
    private val sessions = HashMap<String, String>()
    private val codes = HashMap<String, String>()

    private class Failure(val status: Int, message: String) : Exception(message)

    private class Call(val token: String?, val params: Map<String, String>) {
        fun param(name: String): String = params[name] ?: ""
    }

    fun start(): String {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return "http://127.0.0.1:${server.port}"
    }

    fun shutdown() = server.shutdown()

    @Synchronized
    fun lastCode(phone: String): String? = codes[phone]

    /** The config object's switch: true turns the offline front on. */
    @Volatile
    var configOpen = false

    // Home, borrow and repay. Borrowing needs a bound card and a face check; an order is under
    // review, then approved, then lent until it is paid, and overdue once its due date passes.

    /** The code of the event popup the home screen gets, or null for none. */
    var popupCode: String? = "E1"

    /** When set, repayment goes to this page instead of the card picker. */
    var payPage: String? = null

    /** When set, home offers borrowing again at this page while an order is under review or approved. */
    var againPage: String? = null

    /** The amounts a user who may borrow is offered. */
    var loans = listOf(1000.0, 2000.0, 3000.0, 4000.0, 5000.0)
    private var orderIds = 0

    private val banners
        get() = listOf(
            mapOf("title" to "新用户专享", "img" to server.url("/img/banner1.png").toString(), "jumpType" to 1, "jumpContent" to BANNER_URL),
            mapOf("title" to "借款攻略", "img" to server.url("/img/banner2.png").toString(), "jumpType" to 2, "jumpContent" to BANNER_HTML)
        )

    private val notices = listOf(
        mapOf("title" to "系统维护公告", "format" to 1, "content" to NOTICE_HTML),
        mapOf("title" to "还款提醒", "format" to 2, "content" to NOTICE_URL)
    )

    /** Moves the phone's open order on: review → approved → lent → past its due date (overdue). */
    @Synchronized
    fun advanceOrder(phone: String) {
        val order = openOrder(userOf(phone)) ?: return
        val now = System.currentTimeMillis()
        when (order.state) {
            0 -> order.progress.add(Order.Step("审核通过", now))
            1 -> order.due = now + DAYS * DAY
            else -> order.due = now - DAY
        }
        order.state = minOf(order.state + 1, 2)
    }

    private fun openOrder(user: User) = user.orders.lastOrNull()?.takeIf { !it.paid }

    private fun overdueDays(order: Order, at: Long) = if (order.state == 2 && at > order.due) maxOf(1, (at - order.due) / DAY) else 0

    private fun payment(order: Order): Double {
        val at = if (order.paid) order.paidAt else System.currentTimeMillis()
        return order.loan * (1 + OVERDUE_RATE * overdueDays(order, at))
    }

    private fun money(amount: Double) = "%.2f".format(amount)

    private fun home(call: Call): Any {
        val user = call.token?.let { sessions[it] }?.let { users[it] }
        val order = user?.let { openOrder(it) }
        val now = System.currentTimeMillis()
        val overdue = order?.let { overdueDays(it, now) } ?: 0
        val type = when {
            order != null -> order.state + 2 + if (overdue > 0) 1 else 0
            user != null && user.faceAuth && user.cards.isNotEmpty() -> 1
            else -> 0
        }
        return mapOf(
            "type" to type, "loans" to if (type == 1) loans else emptyList(), "url" to againPage,
            "payment" to money(order?.let { payment(it) } ?: 0.0), "repaymentDate" to (order?.due ?: 0L),
            "arrivalTime" to "${order?.let { maxOf(0, (it.due - now + DAY - 1) / DAY) } ?: 0}天",
            "exceedFee" to money(order?.let { it.loan * OVERDUE_RATE * overdue } ?: 0.0), "exceedDays" to "${overdue}天",
            "orderNumber" to (order?.number ?: ""), "progress" to order?.progress
        )
    }

    private fun loanOf(call: Call) = call.param("loan").toDoubleOrNull()?.takeIf { it in loans } ?: throw Failure(400, "借款金额不正确")

    private fun loanDetail(call: Call): Any {
        val card = userOf(sessionPhone(call)).cards.find { it.type == 1 }
        val loan = loanOf(call)
        return mapOf("loan" to money(loan), "days" to DAYS, "stampTax" to money(loan * FEE_RATE), "obtain" to money(loan * (1 - FEE_RATE)),
            "bankName" to (card?.bankName ?: ""), "bankNumber" to (card?.bankCardNum?.takeLast(4) ?: ""))
    }

    private fun orderLoan(call: Call): Any? {
        val user = userOf(sessionPhone(call))
        val loan = loanOf(call)
        val card = user.cards.find { it.type == 1 } ?: throw Failure(1001, "请先设置默认银行卡")
        if (!user.faceAuth) throw Failure(400, "请先完成人脸认证")
        if (openOrder(user) != null) throw Failure(400, "您有未结清的借款")
        user.orders.add(Order("LD${100001 + orderIds++}", loan, card.bankName, card.bankCardNum, System.currentTimeMillis()))
        return null
    }

    private fun payBankList(call: Call): Any {
        val user = userOf(sessionPhone(call))
        return payPage?.let { mapOf("enable" to true, "list" to listOf(mapOf("url" to it))) } ?: mapOf("enable" to false,
            "list" to user.cards.map { mapOf("bankCardNum" to it.bankCardNum, "bankName" to it.bankName, "isSelected" to (it.type == 1)) })
    }

    /** The open order named by orderNum once lent, with one of the user's cards to pay from. */
    private fun repayable(call: Call): Pair<User, Order> {
        val user = userOf(sessionPhone(call))
        val order = openOrder(user)?.takeIf { it.number == call.param("orderNum") && it.state == 2 } ?: throw Failure(400, "订单不可还款")
        if (user.cards.none { it.bankCardNum == call.param("bankCardNum") }) throw Failure(400, "银行卡不存在")
        return user to order
    }

    private fun repaymentPay(call: Call): Any? {
        val (user, order) = repayable(call)
        order.payCard = call.param("bankCardNum")
        return sendMsgCode(Call(null, mapOf("phone" to user.phone)))
    }

    private fun payConfirm(call: Call): Any? {
        val user = userOf(sessionPhone(call))
        val order = openOrder(user)?.takeIf { it.payCard != null } ?: throw Failure(400, "请先获取验证码")
        checkCode(user.phone, call.param("code"))
        codes.remove(user.phone)
        order.paidAt = System.currentTimeMillis()
        order.paid = true
        order.progress.add(Order.Step("已还款", order.paidAt))
        return null
    }

    private fun orderDetail(call: Call): Any {
        val order = userOf(sessionPhone(call)).orders.find { it.number == call.param("orderNumber") } ?: throw Failure(400, "订单不存在")
        val status = when {
            order.paid -> "已还款"
            order.state < 2 -> if (order.state == 0) "审核中" else "审核通过"
            else -> if (overdueDays(order, System.currentTimeMillis()) > 0) "已逾期" else "待还款"
        }
        return mapOf("orderNumber" to order.number, "status" to status, "loan" to money(order.loan), "days" to DAYS,
            "obtain" to money(order.loan * (1 - FEE_RATE)), "payment" to money(payment(order)), "bankName" to order.bankName,
            "bankNumber" to order.bankCardNum.takeLast(4), "createTime" to order.createTime, "repaymentDate" to order.due)
    }

    companion object {
        const val DAYS = 14
        const val DAY = 86_400_000L
        const val FEE_RATE = 0.05
        const val OVERDUE_RATE = 0.005
        const val BANNER_URL = "https://lending.example/activity/new"
        const val BANNER_HTML = "<h1>借款攻略</h1><p>按时还款，信用更好。</p>"
        const val NOTICE_HTML = "<p>本周六凌晨系统维护。</p>"
        const val NOTICE_URL = "https://lending.example/notice/repay"
        const val EVENT_URL = "https://lending.example/event/1"
    }

    @Synchronized
    private fun handle(request: RecordedRequest): MockResponse {
        val target = request.path ?: "/"
        // The config service (LeanCloud style) answers its object as it is, with no status wrapper.
        if (target == "/1.1/classes/Config/xindaijingli") return MockResponse().setBody(gson.toJson(mapOf("objectId" to "xindaijingli", "open" to configOpen)))
        // Banner and popup images: plain placeholder PNGs kept beside this server.
        if (target.startsWith("/img/")) javaClass.getResourceAsStream(target)?.use {
            return MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().readFrom(it))
        }
        val params = HashMap(parseForm(target.substringAfter('?', "")))
        val type = request.getHeader("Content-Type") ?: ""
        if (type.startsWith("application/x-www-form-urlencoded")) params.putAll(parseForm(request.body.readUtf8()))
        if (type.startsWith("multipart/form-data")) params.putAll(parseParts(request.body.readString(Charsets.ISO_8859_1), type))
        val call = Call(request.getHeader("token"), params)
        return try {
            val data: Any? = when (target.substringBefore('?')) {
                "/api/user/order/home" -> home(call)
                "/api/user/banner/findBannerList" -> banners
                "/api/user/news/findNewsList" -> notices
                "/api/user/activity/popup" -> popupCode?.let { mapOf("code" to it, "img" to server.url("/img/event.png").toString(), "url" to EVENT_URL) }
                "/api/user/order/loan/detail" -> loanDetail(call)
                "/api/user/order/loan" -> orderLoan(call)
                "/api/user/userBankCard/getUserBankList" -> payBankList(call)
                "/api/user/repayment/checkOrder" -> repayable(call).let { null }
                "/api/user/repayment/v1/pay" -> repaymentPay(call)
                "/api/user/repayment/v1/payConfirm" -> payConfirm(call)
                "/api/user/order/detail" -> orderDetail(call)
                "/api/user/user/checkExist" -> checkExist(call)
                "/api/user/user/senMsgCode" -> sendMsgCode(call)
                "/api/user/user/register" -> register(call)
                "/api/user/user/login" -> login(call)
                "/api/user/user/quickLogin" -> quickLogin(call)
                "/api/user/user/resetPass" -> resetPass(call)
                "/api/user/user/logout" -> logout(call)
                "/api/user/userFace/auth" -> userFaceAuth(call)
                "/api/user/user/authInfo" -> userOf(sessionPhone(call)).let { mapOf("bankCard" to it.cards.isNotEmpty(), "face" to it.faceAuth) }
                "/api/user/user/moxieConfig" -> userOf(sessionPhone(call)).let { mapOf("name" to it.name, "phone" to it.phone) }
                "/api/user/userBankCard/bankList" -> banks
                "/api/user/userBankCard/getBankByBankNum" -> bankOf(call.param("bankNum"))
                "/api/user/userBankCard/v1/auth" -> userBankCardAuth(call)
                "/api/user/userBankCard/v1/save" -> saveUserBankCard(call)
                "/api/user/userBankCard/v1/bind" -> userBankCardBind(call)
                "/api/user/userBankCard/v1/bindConfirm" -> bindConfirm(call)
                "/api/user/userBankCard/v1/detail" -> mapOf("list" to userOf(sessionPhone(call)).cards)
                "/api/user/userBankCard/unBind" -> unBind(call)
                "/api/user/userBankCard/bindDefault" -> bindDefault(call)
                else -> throw Failure(404, "接口不存在")
            }
            answer(200, "操作成功", data)
        } catch (e: Failure) {
            answer(e.status, e.message ?: "", null)
        }
    }

    private fun checkExist(call: Call): Any = mapOf("exist" to if (users.containsKey(phoneOf(call))) 1 else 0)

    private fun sendMsgCode(call: Call): Any? {
        val phone = phoneOf(call)
        val code = Random.nextInt(1_000_000).toString().padStart(6, '0')
        codes[phone] = code
        println("SMS to $phone: $code")
        return null
    }

    private fun register(call: Call): Any {
        val phone = phoneOf(call)
        checkCode(phone, call.param("msgCode"))
        if (users.containsKey(phone)) throw Failure(400, "该手机号已注册")
        val pass = passOf(call)
        codes.remove(phone)
        users[phone] = User(phone, pass)
        return newSession(phone)
    }

    private fun login(call: Call): Any {
        val user = userOf(phoneOf(call))
        if (!user.userPass.equals(call.param("userPass"), ignoreCase = true)) throw Failure(400, "密码错误")
        return newSession(user.phone)
    }

    private fun quickLogin(call: Call): Any {
        val phone = phoneOf(call)
        checkCode(phone, call.param("msgCode"))
        userOf(phone)
        codes.remove(phone)
        return newSession(phone)
    }

    private fun resetPass(call: Call): Any {
        val phone = phoneOf(call)
        checkCode(phone, call.param("msgCode"))
        val user = userOf(phone)
        user.userPass = passOf(call)
        codes.remove(phone)
        return newSession(phone)
    }

    private fun logout(call: Call): Any? {
        sessionPhone(call)
        sessions.remove(call.token)
        return null
    }

    /** Face matching stand-in: any non-empty image of the logged-in user passes. */
    private fun userFaceAuth(call: Call): Any? {
        val user = userOf(sessionPhone(call))
        if (call.param("image").isEmpty()) throw Failure(400, "请上传人脸照片")
        user.faceAuth = true
        return null
    }

    private class Bank(val bankName: String, val bankCode: String, val icon: String, @Transient val prefixes: List<String>)

    private val banks = listOf(
        Bank("中国工商银行", "ICBC", "", listOf("622202", "621226")),
        Bank("中国建设银行", "CCB", "", listOf("621700", "436742")),
        Bank("中国农业银行", "ABC", "", listOf("622848", "622845")),
        Bank("招商银行", "CMB", "", listOf("622588", "621483"))
    )

    /** The bank whose card numbers start as [number] does (spaces ignored), or null. */
    private fun bankOf(number: String): Bank? = number.filter { !it.isWhitespace() }.let { n -> banks.find { b -> b.prefixes.any { n.startsWith(it) } } }

    /** Reads the card number from the uploaded photo with tesseract (digits only). */
    private fun userBankCardAuth(call: Call): Any {
        sessionPhone(call)
        val image = java.io.File.createTempFile("card", ".img")
        image.writeBytes(call.param("file").toByteArray(Charsets.ISO_8859_1))
        val ocr = ProcessBuilder("tesseract", image.path, "stdout", "--psm", "7", "-c", "tessedit_char_whitelist=0123456789")
            .redirectError(ProcessBuilder.Redirect.DISCARD).start()
        val number = ocr.inputStream.bufferedReader().readText().filter { it.isDigit() }
        ocr.waitFor()
        image.delete()
        if (number.isEmpty()) throw Failure(400, "未识别到卡号")
        val bank = bankOf(number)
        return mapOf("bank_card_number" to number, "bank_name" to (bank?.bankName ?: ""),
            "bank_icon" to (bank?.icon ?: ""), "bank_code" to (bank?.bankCode ?: "0"))
    }

    private fun saveUserBankCard(call: Call): Any? {
        val user = userOf(sessionPhone(call))
        val name = call.param("name").ifEmpty { throw Failure(400, "请输入持卡人姓名") }
        val bank = banks.find { it.bankCode == call.param("bankCode") } ?: throw Failure(400, "请选择银行")
        val number = call.param("bankCardNum").filter { it.isDigit() }
        if (number.length < 15) throw Failure(400, "请输入正确的卡号")
        user.name = name
        user.pendingCard = Card("", name, number, bank.bankName, call.param("bankPhone").ifEmpty { throw Failure(400, "请输入手机号") }, bank.icon, 0)
        return null
    }

    private fun userBankCardBind(call: Call): Any {
        val card = userOf(sessionPhone(call)).pendingCard ?: throw Failure(400, "请先保存银行卡信息")
        if (card.bankCardNum != call.param("bankCardNum").filter { it.isDigit() } || card.bankPhone != phoneOf(call)) throw Failure(400, "银行卡信息不一致")
        sendMsgCode(call)
        return ""
    }

    private fun bindConfirm(call: Call): Any? {
        val user = userOf(sessionPhone(call))
        val card = user.pendingCard ?: throw Failure(400, "请先保存银行卡信息")
        checkCode(card.bankPhone, call.param("code"))
        codes.remove(card.bankPhone)
        user.pendingCard = null
        user.cards.add(card.apply { id = (++cardIds).toString(); type = if (user.cards.isEmpty()) 1 else 0 })
        return null
    }

    private var cardIds = 0

    private fun cardOf(call: Call): Pair<User, Card> = userOf(sessionPhone(call)).let { user ->
        user to (user.cards.find { it.id == call.param("id") } ?: throw Failure(400, "银行卡不存在"))
    }

    private fun unBind(call: Call): Any? {
        val (user, card) = cardOf(call)
        user.cards.remove(card)
        if (card.type == 1) user.cards.firstOrNull()?.type = 1
        return null
    }

    private fun bindDefault(call: Call): Any? {
        val (user, card) = cardOf(call)
        user.cards.forEach { it.type = if (it === card) 1 else 0 }
        return null
    }

    /** The phone of the logged-in session; endpoints that need a login call this. */
    private fun sessionPhone(call: Call): String =
        call.token?.let { sessions[it] } ?: throw Failure(401, "请先登录")

    private fun phoneOf(call: Call): String =
        call.param("phone").trim().ifEmpty { throw Failure(400, "请输入手机号") }

    private fun passOf(call: Call): String {
        val pass = call.param("userPass")
        if (!pass.matches(Regex("[0-9a-fA-F]{32}"))) throw Failure(400, "密码格式错误")
        return pass.lowercase()
    }

    private fun userOf(phone: String): User = users[phone] ?: throw Failure(400, "账号不存在")

    private fun checkCode(phone: String, code: String) {
        if (code.isEmpty() || codes[phone] != code) throw Failure(400, "验证码错误")
    }

    private fun newSession(phone: String): Any {
        val token = UUID.randomUUID().toString()
        sessions[token] = phone
        return mapOf("token" to token, "phone" to phone)
    }

    private fun answer(status: Int, message: String, data: Any?): MockResponse =
        MockResponse().setResponseCode(200)
            .setHeader("Content-Type", "application/json; charset=utf-8")
            .setBody(gson.toJson(mapOf("status" to status, "message" to message, "data" to data)))

    /** Multipart fields by name; each value holds the part's bytes as ISO-8859-1 characters. */
    private fun parseParts(body: String, type: String): Map<String, String> =
        body.split("--" + type.substringAfter("boundary=")).filter { it.contains("\r\n\r\n") }.associate {
            Regex("name=\"([^\"]*)\"").find(it)!!.groupValues[1] to it.substringAfter("\r\n\r\n").removeSuffix("\r\n")
        }

    private fun parseForm(text: String): Map<String, String> =
        text.split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
}
