/*
 * Builds the home screen of a loan app: a borrow card, an order-progress list, a banner, a notice
 * ticker, an event popup, and the borrow and repayment dialogs. Four view models supply the data,
 * and setView switches the visible card on the numeric homeData.type from HomeViewModel. Borrowing
 * runs from the borrow button to loanDetail, then a confirm dialog, then borrow, then a data
 * refresh. Repayment runs from refund to getPayBankList, account selection, checkOrder, an
 * SMS-code dialog, repayment and payConfirm. The fields homeData, cardNum and repayOrderNum carry
 * state between these asynchronous steps, so each step reads what an earlier callback stored.
 */
package com.draradex.whitecard.ui

import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.draradex.apparms.Launcher
import com.draradex.apparms.utils.DateUtil
import com.draradex.apparms.utils.ToastUtil
import com.draradex.apparms.widget.IconTextRow
import com.draradex.apparms.widget.banner.Banner
import com.draradex.apparms.widget.banner.HomeBanner
import com.draradex.apparms.widget.dialog.SmartDialog
import com.draradex.apparms.widget.notice.Notice
import com.draradex.apparms.widget.notice.NoticeView
import com.draradex.diantongxinyong.R
import com.draradex.xindaijingli.Preference
import com.draradex.whitecard.model.BannerData
import com.draradex.whitecard.model.HomeData
import com.draradex.whitecard.model.HomePopup
import com.draradex.whitecard.model.LoanDetail
import com.draradex.whitecard.model.NoticeData
import com.draradex.whitecard.model.SelectPayInfo
import com.draradex.whitecard.model.SelectRefundAccount
import com.draradex.whitecard.model.local.LocalUser
import com.draradex.whitecard.ui.auth.BankCardAuthFragment
import com.draradex.whitecard.ui.base.BaseFragment
import com.draradex.xindaijingli.base.BaseViewModel
import com.draradex.xindaijingli.base.UniqueActivity
import com.draradex.xindaijingli.net.LOAD_SUCCESS
import com.draradex.whitecard.ui.viewmodel.BorrowViewModel
import com.draradex.whitecard.ui.viewmodel.EventViewModel
import com.draradex.whitecard.ui.viewmodel.HomeViewModel
import com.draradex.whitecard.ui.viewmodel.RepaymentViewModel
import com.draradex.whitecard.wedgit.EmptyView
import com.draradex.whitecard.wedgit.LoanSeekBar
import com.draradex.whitecard.wedgit.MulEditText
import com.draradex.whitecard.wedgit.dialog.EventPopup
import com.draradex.whitecard.wedgit.dialog.ItemSelectController
import com.draradex.whitecard.wedgit.dialog.MessageConfirmController

/**
 * Also the click listener for the borrow button only; onClick ignores clicks from any other view
 * id.
 */
class HomeFragment : BaseFragment(), View.OnClickListener {

    private lateinit var eventViewModel: EventViewModel
    private lateinit var homeViewModel: HomeViewModel
    private lateinit var repaymentViewModel: RepaymentViewModel
    private lateinit var borrowViewModel: BorrowViewModel
    /**
     * Kept so that both the confirm and the add-bank actions of the account picker can dismiss the
     * sheet that selectRefundAccount showed last.
     */
    private var selectRefundAccountDialog: SmartDialog? = null
    /**
     * Latest data delivered to setView; it is null until the first homeData emission, and the
     * repayment steps skip their work while it is null.
     */
    private var homeData: HomeData? = null
    /**
     * Written when an account is confirmed in selectRefundAccount and read later by the
     * checkOrderResult observer, so it must stay unchanged between those two events.
     */
    private var cardNum: String? = null//选择还款的bankInfo
    /**
     * Set only when an SMS code is requested in showRefundDialog; showPaidAlertDialog passes it to
     * the order detail screen.
     */
    private var repayOrderNum = ""//选择还款toSms with orderNum
    /**
     * Default text for normRange whenever no single amount is known; it is also what loanDetail
     * and borrow receive if the user confirms before a seek bar point replaces it.
     */
    private val borrowRange = "1000-5000"
    /**
     * Borrowing needs canBorrow, which only homeData.type 1 sets. Otherwise a logged-in user goes
     * to the credit screen and anyone else is asked to log in.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.borrow) {
            if (canBorrow) {
                // The amount sent is whatever normRange currently shows: the default range, a
                // single loan amount, or the seek bar's selected point.
                requireView().findViewById<TextView>(R.id.normRange)?.let {
                    borrowViewModel.loanDetail(it.text.toString())
                        .observe(this, Observer { bean ->
                            showLoanConfirm(bean)
                        })
                }
            } else {
                if (LocalUser.getUser().isLogin) {
                    context?.let {
                        UniqueActivity.launcher(
                            it,
                            GainCreditFragment::class.java
                        ).execute()
                    }
                } else {
                    requestLogin()
                }
            }
        }
    }

    /**
     * Reset to false on every setView call and set to true only for type 1, so it always reflects
     * the most recent home data.
     */
    private var canBorrow = false
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }


    /**
     * Assigned in setInitialView; setView uses it when data arrives, which relies on
     * setInitialView having run first in onViewCreated.
     */
    private lateinit var orderProgressAdapter: OrderProgressAdapter
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // View models and their observers must exist before setInitialView, setBanner and
        // setNotice, which use homeViewModel, and before the first getData request.
        initViewModel()
        requireView().findViewById<TextView>(R.id.borrow)?.setOnClickListener(this)
        setInitialView()
        setBanner()
        setNotice()
        // Its result reaches setView through the homeData observer registered in initViewModel.
        homeViewModel.getData()
        eventViewModel.event()
    }

    /**
     * Creates the four view models scoped to this fragment and connects their results to the UI.
     * Every observer uses the fragment as lifecycle owner, so it only fires while the fragment is
     * at least started.
     */
    private fun initViewModel() {
        eventViewModel =
            ViewModelProviders.of(this).get(EventViewModel::class.java)
        homeViewModel =
            ViewModelProviders.of(this).get(HomeViewModel::class.java)
        repaymentViewModel =
            ViewModelProviders.of(this).get(RepaymentViewModel::class.java)
        borrowViewModel =
            ViewModelProviders.of(this).get(BorrowViewModel::class.java)
        //需要设置默认银行卡时 去绑定card
        borrowViewModel.shouldSetDefault.observe(this, Observer {
            // Fires on any shouldSetDefault emission, whatever its value, and opens the bank card
            // screen.
            UniqueActivity.launcher(this, BankcardFragment::class.java).execute()
        })
        homeViewModel.homeData.observe(this, Observer { item ->
            setView(item)
        })
        // Any LOAD_SUCCESS reported by the repayment view model triggers the paid dialog; the
        // other load states are ignored here.
        repaymentViewModel.setLoadCallback(object : BaseViewModel.LoadCallback {
            override fun loadState(loadState: Int) {
                if (loadState == LOAD_SUCCESS) {
                    showPaidAlertDialog()
                }
            }
        })

        repaymentViewModel.payBankList.observe(this, Observer {
            // When enable is true, the first entry's url opens in a web page and no account picker
            // is shown; this assumes list has at least one entry.
            if (it.enable) {
                Launcher.with(this@HomeFragment, WebActivity::class.java)
                    .putExtra(WebActivity.EX_TITLE, getString(R.string.event_detail))
                    .putExtra(WebActivity.EX_URL, it.list[0].url)
                    .execute()
            } else {
                selectRefundAccount(it)
            }
        })
        // Second step of repayment: after checkOrder succeeds, the SMS dialog opens with the
        // stored order number and card. If homeData or cardNum is null, or the check fails,
        // nothing happens.
        repaymentViewModel.checkOrderResult.observe(this, Observer { success ->
            if (success) {
                homeData?.apply {
                    cardNum?.let {
                        showRefundDialog(orderNumber, it)
                    }
                }
            }
        })
        // A successful borrow reloads the home data, so the card switches to its new state, and
        // shows a toast.
        borrowViewModel.setLoadCallback(object : BaseViewModel.LoadCallback {
            override fun loadState(loadState: Int) {
                if (loadState == LOAD_SUCCESS) {
                    homeViewModel.getData()
                    ToastUtil.showToast(R.string.order_success)
                }
            }
        })
        eventViewModel.homePopup.observe(this, Observer { homePopup ->
            showEventPopup(homePopup)
        })
    }

    /**
     * Shows a popup at most once per day per code. The preference holds a single record of the
     * form "date,code" that is overwritten on each display. For example, if the saved record is
     * "D,A" and today formats as D, popup A is skipped, while popup B is shown and replaces the
     * record with "D,B".
     */
    private fun showEventPopup(homePopup: HomePopup) {
        val preferences = Preference.get()
        val savedEventRecord = preferences.eventPopInfo
        if (!savedEventRecord.isBlank()) {
            val infoList = savedEventRecord.split(",")
            // The check passes only when the saved record has this code and its first field equals
            // today's date in FORMAT_DATE_ARENA, the same format that is written below.
            if (infoList.contains(homePopup.code)) {
                if (infoList.isNotEmpty()) {//当天已经弹窗过
                    if (infoList[0] == DateUtil.format(System.currentTimeMillis(), DateUtil.FORMAT_DATE_ARENA)) {

                        return
                    }
                }
            }

        }
        //可以弹窗 并save
        preferences.eventPopInfo = (DateUtil.format(
            System.currentTimeMillis(),
            DateUtil.FORMAT_DATE_ARENA
        ) + "," + homePopup.code)
        // The record has already been saved by this point, so the popup counts as shown for today
        // even if opening it fails later.
        val context = requireContext()
        val popup = EventPopup(context)
        popup.setOnEventClickListener(object : EventPopup.OnEventClickListener {
            // The web page opens homePopup.url; the url argument passed to the listener is not
            // used.
            override fun onEventClick(url: String, dialog: SmartDialog) {
                Launcher.with(this@HomeFragment, WebActivity::class.java)
                    .putExtra(WebActivity.EX_REWRITE_TITLE, false)
                    .putExtra(WebActivity.EX_TITLE, getString(R.string.event_detail))
                    .putExtra(WebActivity.EX_URL, homePopup.url)
                    .execute()
                dialog.dismiss()
            }
        })

        popup.setData(homePopup)
        // Width is 71.2% of the screen, and a tap outside does not close it; the other dialogs
        // here use the same values.
        SmartDialog.solo(requireActivity())
            .setCustomViewController(popup)
            .setCancelableOnTouchOutside(false)
            .setWidthScale(0.712f)
            .show()
    }


    /**
     * 初始化
     */
    private fun setInitialView() {
        // The size and color spans cover offsets 2 up to 2 plus the length of " 50000+ " (8
        // characters), so they mark the inserted count only if the format string places it at
        // offset 2.
        requireView().findViewById<TextView>(R.id.borrowNum)?.apply {
            val string = getString(R.string.borrow_success_num_x, " 50000+ ")
            this.text = SpannableStringBuilder(string).apply {
                this.setSpan(
                    AbsoluteSizeSpan(
                        14,
                        true
                    ),
                    2,
                    2 + " 50000+ ".length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                this.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.textColorStrength
                        )
                    ),
                    2,
                    2 + " 50000+ ".length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        // Starts with the default range until setView replaces it.
        requireView().findViewById<TextView>(R.id.normRange)?.text = borrowRange

        // The empty view is bound to the recycler view and shown in mode 2 first; it swaps to the
        // list only when setView finds progress items.
        requireView().findViewById<EmptyView>(R.id.emptyView)
            ?.setWithContentView(requireView().findViewById(R.id.recycleView))
        requireView().findViewById<EmptyView>(R.id.emptyView)?.showEmptyView(2)
        // 设置颜色、粗体
        requireView().findViewById<EmptyView>(R.id.emptyView)?.hintText?.apply {
            // Sets the empty view's hint text color and draws it in fake bold.
            this.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.textColorPrimary
                )
            )
            this.paint.apply {
                isFakeBoldText = true
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycleView)?.layoutManager =
            LinearLayoutManager(context)
        // The adapter starts empty; setView fills it through setData and a full
        // notifyDataSetChanged.
        orderProgressAdapter = OrderProgressAdapter()
        requireView().findViewById<RecyclerView>(R.id.recycleView)?.adapter =
            orderProgressAdapter

    }

    /**
     * Shown after repayment reports state 2. Confirm opens the detail of repayOrderNum.
     */
    private fun showPaidAlertDialog() {
        // There is no close button and a tap outside does not close it, so dismissing goes through
        // confirm, which opens OrderDetailFragment with repayOrderNum under the key "order_num".
        val controller = MessageConfirmController(requireContext())
            .titleText(getString(R.string.upload_success))
            .hintMsg(getString(R.string.refund_success_hint_msg))
            .confirmText(getString(R.string.ok))
            .closeVisible(false)
        SmartDialog.solo(requireActivity())
            .setCustomViewController(controller)
            .setCancelableOnTouchOutside(false)
            .setWidthScale(0.712f)
            .show()
        // The listener is attached after show(); it is read only when confirm is tapped.
        controller.setOnConfirmClickListener(object : MessageConfirmController.OnConfirmClickListener {
            override fun onConfirm(dialog: SmartDialog) {
                UniqueActivity.launcher(
                    this@HomeFragment,
                    OrderDetailFragment::class.java
                ).putExtra(
                    "order_num", repayOrderNum
                ).execute()
                dialog.dismiss()
            }
        })

    }

    /**
     * The dialog shows the fee breakdown from loanDetail. The positive action calls borrow with
     * normRange's text at the moment of the tap, which can differ from the amount that loanDetail
     * was requested for.
     */
    private fun showLoanConfirm(loanDetail: LoanDetail) {
        val controller = MessageConfirmController(requireContext())
            .titleText(getString(R.string.apply_loan))
            .setPositive(
                getString(R.string.confirm_apply),
                object : MessageConfirmController.OnConfirmClickListener {
                    override fun onConfirm(dialog: SmartDialog) {
                        // If normRange is missing, the safe call gives null and toString() turns
                        // it into the text "null".
                        borrowViewModel.borrow(requireView().findViewById<TextView>(R.id.normRange)?.text.toString())
                        dialog.dismiss()
                    }
                })
        SmartDialog.solo(requireActivity())
            .setCustomViewController(controller)
            .setCancelableOnTouchOutside(false)
            .setWidthScale(0.712f)
            .show()
        // The detail view is inflated with no parent and given to the controller after the dialog
        // is already showing.
        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.view_loan_detail_content, null, false)

        contentView.findViewById<TextView>(R.id.loanAmount)?.apply {
            this.text = getString(R.string.loan_amount_x, loanDetail.loan)
        }
        contentView.findViewById<TextView>(R.id.loanPeriod)?.apply {
            this.text = getString(R.string.loan_period_x, loanDetail.days.toString())
        }
        contentView.findViewById<TextView>(R.id.loanFee)?.apply {
            this.text = getString(R.string.loan_fee_x, loanDetail.stampTax)
        }
        contentView.findViewById<TextView>(R.id.arrivalAmount)?.apply {
            this.text = getString(R.string.loan_arrival_amount_x, loanDetail.obtain)
        }
        contentView.findViewById<TextView>(R.id.arrivalBank)?.apply {
            // The bank name and number fill two placeholders in one string.
            this.text = getString(R.string.loan_arrival_account_x, loanDetail.bankName, loanDetail.bankNumber)
        }
        controller.setContentView(contentView)
    }

    /**
     * Visibility changes to visible (for example in a pager) refresh news, banners and home data.
     * isAdded skips calls made before the fragment is attached.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isAdded) {
            homeViewModel.findNewsList()
            homeViewModel.findBannerList()
            homeViewModel.getData()
        }
    }

    /**
     * The same three refreshes as on visibility; onViewCreated also issues getData, so an initial
     * load can request data more than once.
     */
    override fun onResume() {
        super.onResume()
        homeViewModel.findNewsList()
        homeViewModel.findBannerList()
        homeViewModel.getData()
    }

    /**
     * Requests banners, then renders each emitted list into the banner view. A click opens a web
     * page only for BannerData items.
     */
    private fun setBanner() {
        homeViewModel.findBannerList()
        homeViewModel.bannerList.observe(this, Observer {
            requireView().findViewById<HomeBanner>(R.id.banner)?.setHomeAdvertisement(it)
        })
        requireView().findViewById<HomeBanner>(R.id.banner)?.setOnBannerClickListener(object : HomeBanner.OnBannerClickListener {

            override fun onBannerClick(information: Banner) {
                if (information is BannerData) {
                    val launcher = Launcher.with(this@HomeFragment, WebActivity::class.java)
                        .putExtra(WebActivity.EX_REWRITE_TITLE, false)
                        .putExtra(WebActivity.EX_TITLE, getString(R.string.event_detail))
                    // jumpType 1 passes the content as a URL and 2 as HTML. Any other value still
                    // opens the page, but with no content extra.
                    when (information.jumpType) {
                        1 -> launcher.putExtra(WebActivity.EX_URL, information.jumpContent)
                        2 -> launcher.putExtra(WebActivity.EX_HTML, information.jumpContent)
                    }
                    launcher.execute()
                }
            }
        })
    }

    /**
     * Requests news, then renders each list into the notice ticker. A click on a NoticeData item
     * opens it in a web page.
     */
    private fun setNotice() {
        homeViewModel.findNewsList()
        homeViewModel.newsList.observe(this, Observer {
            requireView().findViewById<NoticeView>(R.id.notice)?.setNoticeList(it)
        })
        requireView().findViewById<NoticeView>(R.id.notice)?.setOnNoticeClickListener(object : NoticeView.OnNoticeClickListener {
            override fun onNoticeClick(notice: Notice) {
                if (notice is NoticeData) {
                    val launcher = Launcher.with(this@HomeFragment, WebActivity::class.java)
                        .putExtra(WebActivity.EX_REWRITE_TITLE, false)
                        .putExtra(
                            WebActivity.EX_TITLE,
                            getString(R.string.notice_detail)
                        )
                    // Format 1 passes the content as HTML; 2 and every other value pass it as a
                    // URL.
                    when (notice.format) {
                        1 -> launcher.putExtra(WebActivity.EX_HTML, notice.content)
                        2 -> launcher.putExtra(WebActivity.EX_URL, notice.content)
                        else -> launcher.putExtra(WebActivity.EX_URL, notice.content)
                    }
                    launcher.execute()
                }
            }
        })
    }

    /**
     * Stores the data, rebuilds the progress list and then picks the card by type. Types 0 to 5
     * are handled, and any other type leaves the cards as they were, except that canBorrow stays
     * false.
     */
    private fun setView(homeData: HomeData) {
        this.homeData = homeData
        // Cleared first so that only a type 1 response enables borrowing; for example, after a
        // type 1 result, a later type 4 blocks the borrow path.
        canBorrow = false
        // A non-empty progress list shows the list, while an empty or null list shows empty mode
        // 2. Types 2 and 3 below override this choice.
        homeData.progress?.let { list ->
            orderProgressAdapter.setData(list)
            orderProgressAdapter.notifyDataSetChanged()
            if (orderProgressAdapter.itemCount > 0) {
                requireView().findViewById<EmptyView>(R.id.emptyView)?.showContent()
            } else {
                requireView().findViewById<EmptyView>(R.id.emptyView)
                    ?.showEmptyView(2)
            }

        } ?: let {
            requireView().findViewById<EmptyView>(R.id.emptyView)
                ?.showEmptyView(2)
        }

        // Hidden by default; only the type 1 case can show it again. The listener is reattached on
        // every call and copies the selected point into normRange.
        requireView().findViewById<LoanSeekBar>(R.id.loanSeekBar)?.visibility = View.GONE
        requireView().findViewById<LoanSeekBar>(R.id.loanSeekBar)
            ?.setOnPointChangeListener(object : LoanSeekBar.OnPointChangeListener {
                override fun onPointChange(selectedPoint: Int) {
                    requireView().findViewById<TextView>(R.id.normRange)?.apply {
                        this.text = selectedPoint.toString()
                    }

                }
            })
        // 按首页状态切换显示的卡片
        when (homeData.type) {
            // Not yet eligible: the borrow card shows the default range and the auth hint, and
            // because canBorrow is false, tapping borrow goes to credit or login.
            0 -> {
                requireView().findViewById<CardView>(R.id.borrowView).visibility = View.VISIBLE
                requireView().findViewById<CardView>(R.id.borrowProgressView).visibility = View.GONE
                requireView().findViewById<CardView>(R.id.loanSuccessView).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.normRange)?.text = borrowRange
                //borrowAuth hint
                requireView().findViewById<TextView>(R.id.borrowAuthHint).visibility = View.VISIBLE
            }
            1 -> {/* 可借款，滑动选择金额 */
                canBorrow = true
                requireView().findViewById<LoanSeekBar>(R.id.loanSeekBar)?.visibility = View.VISIBLE
                homeData.loans.apply {
                    // With one amount the seek bar is hidden and that amount is shown as an Int,
                    // for example 3000.0 shows "3000"; with none, the default range. With more, the
                    // bar takes all amounts and normRange starts at its current point.
                    if (this.size <= 1) {
                        requireView().findViewById<LoanSeekBar>(R.id.loanSeekBar)?.visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.normRange)?.text = this.lastOrNull()?.toInt()?.toString() ?: borrowRange
                    } else {
                        requireView().findViewById<LoanSeekBar>(R.id.loanSeekBar)?.visibility = View.VISIBLE
                        requireView().findViewById<LoanSeekBar>(R.id.loanSeekBar)?.setPoints(this.toTypedArray())
                        // normRange starts from the seek bar's current point after setPoints; if
                        // the bar is missing, it shows "null".
                        requireView().findViewById<TextView>(R.id.normRange)?.text = requireView().findViewById<LoanSeekBar>(R.id.loanSeekBar)?.currentPoint.toString()
                    }
                }
                requireView().findViewById<CardView>(R.id.borrowView).visibility = View.VISIBLE
                requireView().findViewById<CardView>(R.id.borrowProgressView).visibility = View.GONE
                requireView().findViewById<CardView>(R.id.loanSuccessView).visibility = View.GONE
                //borrowAuth gone
                requireView().findViewById<TextView>(R.id.borrowAuthHint).visibility = View.GONE
            }
            // In progress: the progress card is shown and borrowAgain is visible and clickable
            // only when url is non-empty. INVISIBLE keeps its layout space when hidden.
            2 -> {
                requireView().findViewById<CardView>(R.id.borrowView).visibility = View.GONE
                requireView().findViewById<CardView>(R.id.borrowProgressView).visibility = View.VISIBLE
                requireView().findViewById<CardView>(R.id.loanSuccessView).visibility = View.GONE
                // The click listener captures this homeData's url; a later call replaces the
                // listener when the url is non-empty again.
                if (TextUtils.isEmpty(homeData.url)) {
                    requireView().findViewById<TextView>(R.id.borrowAgain)?.visibility = View.INVISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.borrowAgain)?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.borrowAgain)?.setOnClickListener {
                        Launcher.with(this, WebActivity::class.java)
                            .putExtra(WebActivity.EX_URL, homeData.url)
                            .execute()
                    }
                }
                requireView().findViewById<EmptyView>(R.id.emptyView)
                    ?.showEmptyView(2)
            }
            // The same progress card as type 2, but the progress list is forced to show even if it
            // has no items.
            3 -> {
                requireView().findViewById<CardView>(R.id.borrowView).visibility = View.GONE
                requireView().findViewById<CardView>(R.id.borrowProgressView).visibility = View.VISIBLE
                requireView().findViewById<CardView>(R.id.loanSuccessView).visibility = View.GONE
                if (TextUtils.isEmpty(homeData.url)) {
                    requireView().findViewById<TextView>(R.id.borrowAgain).visibility = View.INVISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.borrowAgain).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.borrowAgain).setOnClickListener {
                        Launcher.with(this, WebActivity::class.java)
                            .putExtra(WebActivity.EX_URL, homeData.url)
                            .execute()
                    }
                }
                // Unlike type 2, this shows the content whatever the adapter count was above.
                requireView().findViewById<EmptyView>(R.id.emptyView)
                    ?.showContent()
            }
            // Loan active: refund starts the repayment flow, and the deadline and remaining-days
            // rows replace the overdue rows that type 5 shows.
            4 -> {/*贷款成功，待还款*/
                requireView().findViewById<CardView>(R.id.borrowView).visibility = View.GONE
                requireView().findViewById<CardView>(R.id.borrowProgressView).visibility = View.GONE
                requireView().findViewById<CardView>(R.id.loanSuccessView).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.successMsg)?.text = getString(R.string.loan_success)
                // Refund starts at getPayBankList; the payBankList observer then chooses between a
                // web page and the account picker.
                requireView().findViewById<TextView>(R.id.refund)?.setOnClickListener {
                    repaymentViewModel.getPayBankList()
                }
                //refund
                requireView().findViewById<IconTextRow>(R.id.refundAmount)?.setSubText(homeData.payment)
                //refundDeadLine
                requireView().findViewById<IconTextRow>(R.id.refundDeadLine)
                    ?.setSubText(DateUtil.format(homeData.repaymentDate, DateUtil.FORMAT_SPECIAL_SLASH_NO_HOUR))
                requireView().findViewById<IconTextRow>(R.id.refundDeadLine)?.visibility = View.VISIBLE
                //remainDays
                requireView().findViewById<IconTextRow>(R.id.remainDays)
                    ?.setSubText(homeData.arrivalTime)
                requireView().findViewById<IconTextRow>(R.id.remainDays)?.visibility = View.VISIBLE
                //overdueFee
                requireView().findViewById<IconTextRow>(R.id.overdueFee)?.visibility = View.GONE
                //overdueDays
                requireView().findViewById<IconTextRow>(R.id.overdueDays)?.visibility = View.GONE


            }
            // Overdue: the same card and refund flow as type 4, but only the amount, the overdue
            // fee and the overdue days rows are visible.
            5 -> {/*已逾期*/
                requireView().findViewById<CardView>(R.id.borrowView).visibility = View.GONE
                requireView().findViewById<CardView>(R.id.borrowProgressView).visibility = View.GONE
                requireView().findViewById<CardView>(R.id.loanSuccessView).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.successMsg)?.text = getString(R.string.loan_overdue)
                requireView().findViewById<TextView>(R.id.refund)?.setOnClickListener {
                    repaymentViewModel.getPayBankList()
                }
                //refund
                requireView().findViewById<IconTextRow>(R.id.refundAmount)?.setSubText(homeData.payment)
                //refundDeadLine
                requireView().findViewById<IconTextRow>(R.id.refundDeadLine)?.visibility = View.GONE
                //remainDays
                requireView().findViewById<IconTextRow>(R.id.remainDays)?.visibility = View.GONE
                //overdueFee
                requireView().findViewById<IconTextRow>(R.id.overdueFee)
                    ?.setSubText(homeData.exceedFee)
                requireView().findViewById<IconTextRow>(R.id.overdueFee)?.visibility = View.VISIBLE
                //overdueDays
                requireView().findViewById<IconTextRow>(R.id.overdueDays)
                    ?.setSubText(homeData.exceedDays)
                requireView().findViewById<IconTextRow>(R.id.overdueDays)?.visibility = View.VISIBLE
            }

        }

    }

    /**
     * 选择还款银行
     */
    private fun selectRefundAccount(selectPayInfo: SelectPayInfo) {
        // Shows a bottom sheet listing repayment accounts from selectPayInfo; the confirm action
        // uses whatever item the adapter reports as selected.
        val controller = ItemSelectController(requireContext())
        val adapter = RefundAccountAdapter(requireContext(), selectPayInfo)
        controller.setHintText(getString(R.string.select_card_num))
            .setConfirmText(getString(R.string.ok))
            .setOnConfirmClickListener(object : ItemSelectController.OnConfirmClickListener {
                override fun onConfirm(dialog: SmartDialog) {
                    // An item with an empty card number opens its url in a web page. Otherwise the
                    // card is stored in cardNum and checkOrder runs for the current order.
                    val selectedItem = adapter.getSelectedItem()
                    // With no home data loaded yet, confirm only dismisses the sheet.
                    homeData?.let {
                        cardNum = selectedItem.bankCardNum
                        if (cardNum.isNullOrEmpty()) {
                            Launcher.with(this@HomeFragment, WebActivity::class.java)
                                .putExtra(
                                    WebActivity.EX_TITLE,
                                    getString(R.string.event_detail)
                                )
                                .putExtra(WebActivity.EX_URL, selectedItem.url)
                                .execute()
                        } else {
                            // The non-null assertion relies on the isNullOrEmpty check just above
                            // having ruled out null.
                            repaymentViewModel.checkOrder(it.orderNumber, cardNum!!)
                        }
                    }
                    // Dismissed in every case, including when homeData is null.
                    selectRefundAccountDialog?.dismiss()
                }
            })
        adapter.setOnClickListener(object : RefundAccountAdapter.OnClickListener {
            override fun onClick(selectRefundAccount: SelectRefundAccount) {
                // Marks only the tapped item as selected and redraws the whole list.
                selectRefundAccount.isSelected = true
                adapter.notifyDataSetChanged()
            }

            // Opens bank card authentication and closes the sheet, so the user has to start refund
            // again once a card is added.
            override fun addBank() {
                UniqueActivity.launcher(
                    this@HomeFragment,
                    BankCardAuthFragment::class.java
                ).execute()
                selectRefundAccountDialog?.dismiss()
            }
        })
        controller.setAdapter(adapter)
        // Each call replaces the stored dialog reference. The sheet is docked at the bottom with
        // full width and 66% height.
        selectRefundAccountDialog = SmartDialog.solo(requireActivity())
        selectRefundAccountDialog?.setCustomViewController(controller)
            ?.setWindowGravity(Gravity.BOTTOM)
            ?.setWindowAnim(R.style.BottomDialogAnimation)
            ?.setWidthScale(1f)
            ?.setHeightScale(0.66f)
            ?.show()
    }

    /**
     * @param orderNumber   订单号
     * @param bankCardNum   还款银行的卡号
     */
    private fun showRefundDialog(orderNumber: String, bankCardNum: String) {
        // Collects the SMS code for one order and card: requesting a code calls repayment, and
        // confirm sends the typed code with payConfirm.
        val controller = MessageConfirmController(requireContext())
            .titleText(getString(R.string.sms_auth))
            .confirmText(getString(R.string.ok))
        // Inflated without a parent; setContentView adds it to the controller after the dialog is
        // shown.
        val contentView = layoutInflater.inflate(R.layout.view_refund_money, null, false)
        val authCode = contentView.findViewById<MulEditText>(R.id.authCode)
        authCode.setOnGetAuthCodeListener(object : MulEditText.OnGetAuthCodeListener {
            override fun onGetAuthClick() {
                // Stored before the request so that the paid dialog, shown on a later
                // LOAD_SUCCESS, opens this order.
                repayOrderNum = orderNumber
                repaymentViewModel.repayment(orderNumber, bankCardNum)
            }
        })
        // Enables confirm only while the code field is non-empty.
        authCode.addTextChangeListener(RefundTextWatcher(controller))
        // When MulEditText reports onSame, the callback clears focus from the whole content view.
        val sameCallBack = RefundSameCallBack(contentView)
        authCode.setSameCallBack(sameCallBack)

        SmartDialog.solo(requireActivity())
            .setCustomViewController(controller)
            .setCancelableOnTouchOutside(false)
            .setWidthScale(0.712f)
            .show()
        // Confirm starts disabled after show, so an empty code cannot be submitted until the text
        // watcher enables it.
        controller.confirmEnable(false)
        controller.setOnConfirmClickListener(object : MessageConfirmController.OnConfirmClickListener {
            override fun onConfirm(dialog: SmartDialog) {
                // The typed code goes to payConfirm; the result comes back through the repayment
                // load callback, not through this dialog.
                repaymentViewModel.payConfirm(authCode.text)
                dialog.dismiss()
            }
        })
        controller.setContentView(contentView)
    }

}

/**
 * 验证码输入后才允许确认
 */
private class RefundTextWatcher(private val controller: MessageConfirmController) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Runs after every edit, so deleting back to an empty field disables confirm again.
     */
    override fun afterTextChanged(s: Editable?) {
        controller.confirmEnable(!s.isNullOrEmpty())
    }
}

/**
 * Given to MulEditText in showRefundDialog; it holds the content view so that focus can be cleared
 * from it.
 */
private class RefundSameCallBack(private val contentView: View) : MulEditText.SameCallBack {
    override fun onSame() {
        contentView.clearFocus()
    }
}
