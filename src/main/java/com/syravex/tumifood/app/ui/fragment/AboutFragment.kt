/*
 * Screen that shows the signed-in user's name, phone, email and store, read from the stored
 * session, along with the app version. The host activity must implement OnDashboardListener, which
 * is checked in onAttach and cleared in onDetach. The drawer and terms buttons both delegate to
 * that listener. The layout is inflated in onCreateView, then onActivityCreated wires the clicks
 * and fills the text, relying on the view already existing.
 */
package com.syravex.tumifood.app.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.project.posandroid.data.storage.PreferenceHelper
import com.syravex.tumifood.R
import com.syravex.tumifood.app.ui.core.BaseFragment
import com.syravex.tumifood.view.OnDashboardListener

class AboutFragment : BaseFragment() {
    private var mListener: OnDashboardListener? = null

    companion object {
        /**
         * Takes no arguments, so a new instance carries no state beyond what it reads from
         * preferences.
         */
        fun newInstance():AboutFragment {
            val aboutFragment = AboutFragment()
            return aboutFragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_about, container, false)
    }

    /**
     * initUI and loadData both dereference view with !!, so they must run after onCreateView has
     * returned a layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initUI()
        loadData()
    }

    private fun initUI() {
        initStatusBarTranslucent()
        // The drawer and terms clicks both forward to the listener attached in onAttach.
        view!!.findViewById<LinearLayout>(R.id.llaOpenDrawer).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                mListener!!.openDrawer()
            }
        })
        view!!.findViewById<Button>(R.id.butTermsAndConditions).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                mListener?.openTermsAndConditions()
            }
        })
    }

    private fun loadData() {
        loadProduct()
    }

    @SuppressLint("SetTextI18n")
    private fun loadProduct() {
        // The session is read again each time this runs, so the labels reflect what is stored when
        // the activity is created.
        val userSession=PreferenceHelper().getUserSession(context)

        // Each label is a literal Spanish prefix concatenated with a session field, which is why
        // the SetTextI18n lint warning is suppressed.
        view!!.findViewById<TextView>(R.id.tviName).text = "Nombres: ${userSession.name}"
        view!!.findViewById<TextView>(R.id.tviLastname).text = "Apellidos: ${userSession.lastname}"
        view!!.findViewById<TextView>(R.id.tviPhone).text = "Teléfono: ${userSession.phone}"
        view!!.findViewById<TextView>(R.id.tviEmail).text = "Correo: ${userSession.email}"
        view!!.findViewById<TextView>(R.id.tviWarehouseName).text = "Tienda: ${userSession.warWarehousesName}"
        view!!.findViewById<TextView>(R.id.tviVersion).text = "Versión ${"1.0.0.11"}"
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host that does not implement OnDashboardListener throws a
        // RuntimeException immediately instead of failing later on a click.
        if (context is OnDashboardListener) {
            mListener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the reference keeps the fragment from holding the activity after detachment.
        mListener = null
    }
}
