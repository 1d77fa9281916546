package com.belmerio.passenger.ui.activities

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapters.MessageAdapter
import app.databinding.MessagesBinding
import app.listeners.MessagesLayoutChangeListener
import app.listeners.OrderClickListener
import app.order.model.ChatMessage
import app.prefs.AppPreferences

/**
 * The chat of one order (extra EXTRA_ORDER_ID) with its driver or store.
 */
class MessagesActivity : AppCompatActivity() {

    companion object {
        const val UNSET = 0
    }

    lateinit var binding: MessagesBinding
    lateinit var messageAdapter: MessageAdapter
    lateinit var prefs: AppPreferences
    val messageList: MutableList<ChatMessage> = ArrayList()
    var mOrderId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MessagesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        prefs = AppPreferences(this)
        mOrderId = intent.getLongExtra("com.belmerio.passenger.EXTRA_ORDER_ID", 0)

        messageAdapter = MessageAdapter(messageList)
        binding.messagesList.layoutManager = LinearLayoutManager(this)
        binding.messagesList.adapter = messageAdapter
        binding.emptyView.visibility = if (messageList.isEmpty()) View.VISIBLE else View.GONE
        binding.root.addOnLayoutChangeListener(MessagesLayoutChangeListener(this))
        binding.btnSend.setOnClickListener(OrderClickListener(this, 0))
    }
}
