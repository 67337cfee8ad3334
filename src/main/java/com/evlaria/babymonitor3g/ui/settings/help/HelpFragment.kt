/*
 * Shows a list of help entries from HelpViewModel in a recycler and offers two exits: tapping an
 * entry opens its URL in an external viewer, and tapping the included view composes a support
 * email. Dependency injection runs at the start of onViewCreated, and rxShared is read only later
 * inside the click handler, so it is set by the time it is used.
 */
package com.evlaria.babymonitor3g.ui.settings.help

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.forum.Help
import com.evlaria.babymonitor3g.ui.base.BaseFragment
import app.binding.CoordinatorRecyclerBinding
import app.data.firebase.observeData
import help.HelpAdapter
import help.HelpViewModel
import logging.Logger
import app.settings.SharedPrefs as AppSettings
import javax.inject.Inject

class HelpFragment : BaseFragment<HelpViewModel, CoordinatorRecyclerBinding>(false) {

    /**
     * Created on first access in onViewCreated; each item click is passed to openHelpUrl.
     */
    private val helpAdapter by lazy {
        HelpAdapter(::openHelpUrl)
    }

    @Inject
    lateinit var rxShared: AppSettings

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?) =
        CoordinatorRecyclerBinding.inflate(inflater, parent, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must run before the click handler can fire, because that handler reads the lateinit
        // rxShared.
        App.getApp(requireContext().applicationContext).component.inject(this)

        binding.recyclerList.adapter = helpAdapter
        binding.recyclerList.layoutManager = LinearLayoutManager(context)
        viewModel.helps.observeData(viewLifecycleOwner) { helps ->
            helpAdapter.setItems(helps)
        }
        viewModel.loadHelps()
        binding.included.root.setOnClickListener {

            // The subject carries the stored room id; if that value is null, the string template
            // writes the text "null" into the subject.
            sendEmail(
                "support@helpdesk.example",
                "Question from the help menu (${rxShared?.roomId?.get()})"
            )
        }
    }

    private fun sendEmail(emailAddress: String, emailSubject: String) {
        // SENDTO with a mailto URI limits the chooser to apps that handle mail addresses.
        val emailIntent = Intent(
            Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", emailAddress, null
            )
        )
        Logger.log(emailSubject)
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject)
        // A failure to start the chooser is shown as a toast instead of crashing; if the fragment
        // has no activity, nothing is shown.
        try {
            startActivity(
                Intent.createChooser(
                    emailIntent,
                    "Choose Email Client..."
                )
            )
        } catch (e: Exception) {
            activity?.let {
                Toast.makeText(it, e.message, Toast.LENGTH_LONG).show()
            }
        }
    }


    private fun openHelpUrl(help: Help) {
        activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(help.url)))
    }
}
