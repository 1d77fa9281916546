package com.belmerio.passenger.ui.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapters.MessageAdapter
import app.databinding.MessagesBinding
import app.listeners.EventBusActivity
import app.listeners.MessagesLayoutChangeListener
import app.listeners.OrderClickListener
import app.order.model.ChatMessage
import app.prefs.AppPreferences
import com.belmerio.passenger.R
import enums.UserType
import events.FetchMessagesEvent
import events.MessagesEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The chat of one order (extra EXTRA_ORDER_ID) with its driver or store (extra EXTRA_USER_TYPE,
 * the title; the server's chat is one per order). The messages are loaded from the server when the
 * chat shows and again when a new-message push of this order arrives, which this open chat then
 * takes instead of the notification.
 */
class MessagesActivity : EventBusActivity() {

    companion object {
        private const val ACTION_NEW_MESSAGE = "com.belmerio.passenger.ACTION_NEW_MESSAGE"
        private const val PERMISSION = "com.belmerio.passenger.permission.NOTIFICATION_RECEIVER"
    }

    lateinit var binding: MessagesBinding
    lateinit var messageAdapter: MessageAdapter
    lateinit var prefs: AppPreferences
    val messageList: MutableList<ChatMessage> = ArrayList()
    var mOrderId = 0L

    /** Ahead of NotificationReceiver: a message of this order reloads the chat and shows no notification. */
    private val newMessageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getLongExtra("com.belmerio.passenger.EXTRA_ORDER_ID", 0) == mOrderId) {
                EventBus.getDefault().post(FetchMessagesEvent(mOrderId))
                abortBroadcast()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MessagesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        prefs = AppPreferences(this)
        mOrderId = intent.getLongExtra("com.belmerio.passenger.EXTRA_ORDER_ID", 0)
        if (intent.getIntExtra("com.belmerio.passenger.EXTRA_USER_TYPE", UserType.Driver.value) == UserType.Store.value) {
            setTitle(R.string.store)
        } else {
            setTitle(R.string.driver)
        }

        messageAdapter = MessageAdapter(messageList)
        binding.messagesList.layoutManager = LinearLayoutManager(this)
        binding.messagesList.adapter = messageAdapter
        binding.emptyView.visibility = if (messageList.isEmpty()) View.VISIBLE else View.GONE
        binding.root.addOnLayoutChangeListener(MessagesLayoutChangeListener(this))
        binding.btnSend.setOnClickListener(OrderClickListener(this, 0))
    }

    /** The notification of another order's message, tapped while this chat shows (single top). */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        mOrderId = intent.getLongExtra("com.belmerio.passenger.EXTRA_ORDER_ID", 0)
        messageList.clear()
        messageAdapter.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        val filter = IntentFilter(ACTION_NEW_MESSAGE).apply { priority = 1 }
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(newMessageReceiver, filter, PERMISSION, null, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(newMessageReceiver, filter, PERMISSION, null)
        }
        if (mOrderId != 0L) {
            EventBus.getDefault().post(FetchMessagesEvent(mOrderId))
        }
    }

    override fun onPause() {
        unregisterReceiver(newMessageReceiver)
        super.onPause()
    }

    /** The server's messages replace the shown ones, oldest first, and the last one is shown. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessagesEvent) {
        if (event.orderId != mOrderId) return
        val result = event.result
        if (result == null) {
            showOrderReplyError(event.errorResult, R.string.error_server_error)
            return
        }
        messageList.clear()
        result.messages.orEmpty().sortedBy { it.datetime }
            .mapTo(messageList) { ChatMessage(it.userType, it.message.orEmpty(), it.datetime) }
        messageAdapter.notifyDataSetChanged()
        binding.emptyView.visibility = if (messageList.isEmpty()) View.VISIBLE else View.GONE
        if (messageList.isNotEmpty()) {
            binding.messagesList.scrollToPosition(messageList.size - 1)
        }
    }
}
