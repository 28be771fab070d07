/*
 * Shows a support contact screen whose button places a phone call straight away. The call button
 * first checks the CALL_PHONE permission. If it is granted, openTelefono runs at once; if not, the
 * permission is requested, and onRequestPermissionsResult makes the call once the user grants it.
 * A tap on the header area opens the host's drawer. The host activity must implement
 * OnDashboardListener, which onAttach checks.
 */
package com.syravex.tumifood.app.ui.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.app.ActivityCompat
import com.syravex.tumifood.R
import com.syravex.tumifood.app.ui.core.BaseFragment
import com.syravex.tumifood.view.OnDashboardListener

class ContactFragment: BaseFragment() {

  private var mListener: OnDashboardListener?        = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    arguments?.let {

    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_contact, container, false)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    initUI()
    loadData()
  }

  private fun initUI() {

    initStatusBarTranslucent()
    requireView().findViewById<LinearLayout>(R.id.llaOpenDrawer).setOnClickListener(object : View.OnClickListener{
      override fun onClick(v: View?) {
        // mListener is set in onAttach and cleared in onDetach, so this tap works only while the
        // fragment is attached.
        mListener!!.openDrawer()
      }
    })

    requireView().findViewById<Button>(R.id.btnCallSupport).setOnClickListener(object : View.OnClickListener{
      override fun onClick(v: View?) {
        validatePermisos()
      }
    })

  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    // Only results for the call request code are handled, and the call goes ahead only when the
    // first result is a grant.
    if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {
      if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        openTelefono()
      } else {
        // permission denied
      }
      return
    }
  }

  fun validatePermisos() {
    if (ActivityCompat.checkSelfPermission(
        activity!!,
        Manifest.permission.CALL_PHONE
      ) == PackageManager.PERMISSION_GRANTED
    ) {
      //El permiso ha sido aceptado
      openTelefono()
    } else {
      //Aun no se tiene el permiso asi que toca solicitarlo al usuario
      requestPermissions(
        arrayOf<String>(Manifest.permission.CALL_PHONE),
        MY_PERMISSIONS_REQUEST_CALL_PHONE
      )
    }
  }

  fun openTelefono() {
    // ACTION_CALL starts the call directly without a dialer confirmation, which is why the
    // CALL_PHONE permission has to be granted first.
    val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "015550199"))
    startActivity(intent)
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    mListener = if (context is OnDashboardListener) {
      context
    } else {
      throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
    }
  }

  override fun onDetach() {
    super.onDetach()
    mListener = null
  }

  private fun loadData(){

  }

  companion object {

    /**
     * The request code that ties requestPermissions to the matching onRequestPermissionsResult.
     */
    private var MY_PERMISSIONS_REQUEST_CALL_PHONE: Int = 1000

    @JvmStatic
    fun newInstance(): ContactFragment {
      return ContactFragment()
    }
  }

}
