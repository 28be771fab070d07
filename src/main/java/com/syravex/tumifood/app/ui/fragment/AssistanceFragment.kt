/*
 * Records an employee's attendance times: after an employee is identified by PIN, four buttons
 * stamp check-in, check-out, lunch start or lunch end, and each stamp needs a photo. Data moves
 * from the PIN dialog to an AssistancePresenter lookup, then to employeesSuccessful, the
 * assistance list and setAssistance; separately, a camera capture goes through onActivityResult to
 * an image upload and successImage, and a confirmation dialog then creates or updates the record.
 * The presenter answers through the AssistanceView callbacks, while the fragment holds the state
 * those callbacks share: the pending action flags, the captured image, its uploaded URL and the
 * latest assistance record. A successful save clears that state and reopens the PIN prompt for the
 * next employee.
 */
package com.syravex.tumifood.app.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.project.posandroid.data.entity.AssistanceEntity
import com.project.posandroid.data.entity.EmployeesEntity
import com.project.posandroid.data.entity.UserEntity
import com.project.posandroid.data.rest.entity.raw.AssistanceRaw
import com.project.posandroid.data.rest.entity.raw.ImageRaw
import com.project.posandroid.data.storage.PreferenceHelper
import com.syravex.tumifood.R
import com.syravex.tumifood.app.ui.core.BaseFragment
import com.syravex.tumifood.presenter.AssistancePresenter
import com.syravex.tumifood.utils.CustomDialog
import com.syravex.tumifood.utils.InternetConnection
import com.syravex.tumifood.utils.Util
import com.syravex.tumifood.view.AssistanceView
import com.syravex.tumifood.view.LogoutView
import com.syravex.tumifood.view.OnDashboardListener

import kotlinx.android.synthetic.main.fragment_assistance.*

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * The host activity must implement OnDashboardListener (enforced in onAttach); the fragment
 * implements AssistanceView so the presenter can deliver results to it.
 */
class AssistanceFragment : BaseFragment(), AssistanceView {
    /**
     * Request codes that tag the camera intent and the two permission requests; they are matched
     * again in onActivityResult and onRequestPermissionsResult.
     */
    private val PHOTO_CODE = 200
    private val CAMERA_PERMISSION_REQUEST = 231
    private val REQUEST_WRITE_STORAGE = 2
    private val RESULT_PICKER = 345
    /**
     * Folder, relative to the external storage root, in which createImageFile creates each capture
     * file.
     */
    private val MEDIA_DIRECTORY = "tumifood/photo_expenses"
    /**
     * "file:"-prefixed path of the most recent capture file, written by createImageFile and read
     * back in onActivityResult.
     */
    private var mPath: String = ""
    /**
     * URL returned by the image upload; while it is empty, showConfirmationDialog refuses to save
     * a time.
     */
    private var mUrl: String = ""

    private var mListener: OnDashboardListener? = null
    private var user: UserEntity? = null
    private var presenter: AssistancePresenter? = null
    private var employeesEntity: EmployeesEntity? = null

    /**
     * Marks which action is pending; each button sets exactly one to true, and the accept handler
     * uses it to choose which record fields to fill.
     */
    private var isCheckIn = false
    private var isCheckOut = false
    private var isStartLunch = false
    private var isEndLunch = false

    /**
     * Label of the pending action, raw timestamp sent to the server, and the display form of that
     * timestamp produced by Util.convertDate.
     */
    private var timeCommentary = ""
    private var timeIso = ""
    private var timeHour = ""

    /**
     * Upload payload for the captured photo; its image stays null until a capture is decoded, and
     * every action button checks it first.
     */
    var imageRaw = ImageRaw()

    /**
     * Latest assistance record of the current employee; a non-null id switches saving from create
     * to update, and its filled fields block a second stamp of the same kind.
     */
    private var assistanceEntity = AssistanceEntity()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_assistance, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The logout callback's success handler is empty, so this fragment takes no action in
        // response to it.
        Util.logout(activity, object : LogoutView {
            override fun logoutSuccessful() {

            }
        })

        initUI()
    }

    private fun initUI() {
        // Loaded first because the presenter calls read tokenDevice, warehouse and company ids
        // from this session.
        user = PreferenceHelper().getUserSession(activity)

        fabTakePhoto.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // On API 23 and above, storage permission is requested first; for example, with
                // nothing granted, storage is requested, its grant reruns initCamera, which then
                // requests CAMERA, and that grant reruns initCamera, which opens the camera.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val PERMISSIONS_STORAGE = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    if (!hasPermissions(activity, *PERMISSIONS_STORAGE)) {
                        requestPermissions(
                            PERMISSIONS_STORAGE,
                            REQUEST_WRITE_STORAGE
                        )
                    } else {
                        initCamera()
                    }
                } else {
                    initCamera()
                }
            }
        })

        mListener?.closeDrawer()
        btnMenu.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mListener?.openDrawer()
            }
        })

        // Check-in needs only a captured photo; it does not consult assistanceEntity before
        // stamping.
        btnCheckIn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (imageRaw.image != null) {
                    isCheckIn = true
                    isCheckOut = false
                    isStartLunch = false
                    isEndLunch = false
                    timeCommentary = "Entrada: "
                    timeIso = Util.dateTodayWithHour()
                    timeHour = Util.convertDate(timeIso)
                    tviAssistanceHourStart.text = "" + timeCommentary + timeHour
                    showConfirmationDialog()
                } else {
                    Toast.makeText(context, "Debe tomar foto para continuar", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        })

        btnCheckOut.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Check-out, lunch start and lunch end refuse to stamp again when the loaded
                // record already has a non-empty value for that field.
                if (assistanceEntity.dateEnd != null && assistanceEntity.dateEnd.length > 0) {
                    if (assistanceEntity.dateEnd != null && assistanceEntity.dateEnd.length > 0) {
                        showMessage("Ya hay una hora registrada.")
                        return
                    }
                }

                if (imageRaw.image != null) {
                    isCheckIn = false
                    isCheckOut = true
                    isStartLunch = false
                    isEndLunch = false
                    timeCommentary = "Salida: "
                    timeIso = Util.dateTodayWithHour()
                    timeHour = Util.convertDate(timeIso)
                    tviAssistanceHourEnd.text = "" + timeCommentary + timeHour
                    showConfirmationDialog()
                } else {
                    Toast.makeText(context, "Debe tomar foto para continuar", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        })

        btnStartLunch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (assistanceEntity.breakStart != null && assistanceEntity.breakStart.length > 0) {
                    if (assistanceEntity.breakStart != null && assistanceEntity.breakStart.length > 0) {
                        showMessage("Ya hay una hora registrada.")
                        return
                    }
                }

                if (imageRaw.image != null) {
                    isCheckIn = false
                    isCheckOut = false
                    isStartLunch = true
                    isEndLunch = false
                    timeCommentary = "Inicio de Refrigerio: "
                    timeIso = Util.dateTodayWithHour()
                    timeHour = Util.convertDate(timeIso)
                    tviAssistanceHourBreakStart.text = "" + timeCommentary + timeHour
                    showConfirmationDialog()
                } else {
                    Toast.makeText(context, "Debe tomar foto para continuar", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        })

        btnEndLunch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (assistanceEntity.breakEnd != null && assistanceEntity.breakEnd.length > 0) {
                    if (assistanceEntity.breakEnd != null && assistanceEntity.breakEnd.length > 0) {
                        showMessage("Ya hay una hora registrada.")
                        return
                    }
                }

                if (imageRaw.image != null) {
                    isCheckIn = false
                    isCheckOut = false
                    isStartLunch = false
                    isEndLunch = true
                    timeCommentary = "Fin de Refrigerio: "
                    timeIso = Util.dateTodayWithHour()
                    timeHour = Util.convertDate(timeIso)
                    tviAssistanceHourBreakEnd.text = "" + timeCommentary + timeHour
                    showConfirmationDialog()
                } else {
                    Toast.makeText(context, "Debe tomar foto para continuar", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        })

        // The presenter must be attached before searchEmployeeByPin, because accepting the PIN
        // calls the presenter through a safe call that would otherwise do nothing.
        presenter = AssistancePresenter()
        presenter?.attachedView(this)

        searchEmployeeByPin()
    }

    /**
     * Gives all four action buttons the same background drawable; changeSelectedView applies the
     * other drawable to one view.
     */
    fun changeBackgroundToWhite() {
        btnCheckIn.setBackgroundResource(R.drawable.shadow_11254)
        btnCheckOut.setBackgroundResource(R.drawable.shadow_11254)
        btnStartLunch.setBackgroundResource(R.drawable.shadow_11254)
        btnEndLunch.setBackgroundResource(R.drawable.shadow_11254)
    }

    fun changeSelectedView(view: View) {
        view.setBackgroundResource(R.drawable.shadow_11738)
    }

    /**
     * The dialog body is the employee name line followed by the pending label and hour, such as
     * the name, a newline, then "Salida: " plus the formatted time.
     */
    fun showConfirmationDialog() {
        val txtBody = tviEmployeeName.text.toString() + "\n" + timeCommentary + timeHour
        val customListener = object : CustomDialog.OnDialogListener {
            override fun onAcceptDialog(code: Int) {
                // A photo that was captured offline, or whose upload has not yet answered, leaves
                // mUrl empty, so confirming only shows a message.
                if (mUrl.isEmpty()) {
                    showMessage("La foto aún no se ha subido.")
                    return
                }
                val assistanceRaw = AssistanceRaw()
                assistanceRaw.comEmployeesId = employeesEntity?.id
                assistanceRaw.warehouseId = user?.warWarehousesId
                assistanceRaw.companyId = user?.cmsCompaniesId!!
                assistanceRaw.commentary = timeCommentary
                assistanceRaw.flagActive = 1
                // Because exactly one flag is set, only one timestamp and image pair is filled;
                // the other fields of the AssistanceRaw are left at their defaults.
                if (isCheckIn) {
                    assistanceRaw.dateStart = timeIso
                    assistanceRaw.dateStartImage = mUrl
                } else if (isCheckOut) {
                    assistanceRaw.dateEnd = timeIso
                    assistanceRaw.dateEndImage = mUrl
                } else if (isStartLunch) {
                    assistanceRaw.breakStart = timeIso
                    assistanceRaw.breakStartImage = mUrl
                } else if (isEndLunch) {
                    assistanceRaw.breakEnd = timeIso
                    assistanceRaw.breakEndImage = mUrl
                }

                // With an id from the loaded list, the existing record is updated; with a fresh
                // AssistanceEntity (id null), a new record is created.
                if (assistanceEntity.id != null) {
                    assistanceRaw.id = assistanceEntity.id
                    presenter?.updateAssistanceForUser(
                        user?.tokenDevice!!, assistanceEntity.id, assistanceRaw
                    )
                } else {
                    presenter?.takeAssistance(user?.tokenDevice!!, assistanceRaw)
                }
            }

            override fun onCancelDialog(code: Int) {

            }
        }
        val customDialog = CustomDialog(customListener)
        val dialog = customDialog.createCustomDialog(
            "",
            txtBody,
            context,
            0,
            true,
            true
        )
        dialog.show()
    }

    override fun onResume() {
        super.onResume()

        loadData()
    }

    private fun loadData() {

    }

    /**
     * Throws while attaching if the host does not implement OnDashboardListener, so mListener is
     * never a wrong type; onDetach clears it again.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnDashboardListener) {
            mListener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    override fun showLoading() {
        mListener?.showLoading()
    }

    override fun hideLoading() {
        mListener?.hideLoading()
    }

    /**
     * Skipped when the fragment is no longer attached, since presenter callbacks can arrive after
     * detach.
     */
    override fun showMessage(message: String) {
        if (activity != null)
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Returns false at the first permission that is not granted; below API 23, or with a null
     * context, it returns true without checking anything.
     */
    private fun hasPermissions(context: Context?, vararg permissions: String?): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (permission in permissions) {
                if (ActivityCompat.checkSelfPermission(
                        context,
                        permission!!
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * The camera opens only when both CAMERA and storage are granted; otherwise only CAMERA is
     * requested, and the result handler calls back here.
     */
    private fun initCamera() {
        if (ContextCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            openCamera()
        } else {
            activeCamera()
        }
    }

    private fun openCamera() {
        // With EXTRA_OUTPUT the camera writes the picture into the prepared file, which is why
        // onActivityResult reads from mPath rather than from the returned intent.
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        var photoUri: Uri? = null
        try {
            val imageFile = createImageFile()
            if (imageFile != null) {
                photoUri =
                    FileProvider.getUriForFile(activity!!, "com.syravex.tumistylish.provider", imageFile)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // If the file could not be created, photoUri is null here and the camera is not started,
        // since mPath would not point at a new capture.
        if (photoUri == null) return
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
        startActivityForResult(intent, PHOTO_CODE)
    }

    /**
     * Its grant or denial arrives in onRequestPermissionsResult under CAMERA_PERMISSION_REQUEST.
     */
    private fun activeCamera() {
        requestPermissions(arrayOf<String>(Manifest.permission.CAMERA),
            CAMERA_PERMISSION_REQUEST)
    }

    // Returns null when the photo directory can't be created
    @Throws(IOException::class)
    private fun createImageFile(): File? {
        var image: File? = null
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHss").format(Date())
        val imageFileName = "JPG_" + timeStamp + "_"
        val myDir = File(Environment.getExternalStorageDirectory(), MEDIA_DIRECTORY)
        if (myDir.isDirectory || myDir.mkdirs()) {
            // createTempFile inserts generated characters between the prefix and ".jpg", so
            // repeated captures get distinct names; mPath changes only when a file was actually
            // created.
            image = File.createTempFile(imageFileName, ".jpg", myDir)
            mPath = "file:" + image!!.absolutePath
        }
        return image
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Both request codes are handled alike: an empty or denied result shows the permission
        // message, and a grant reruns initCamera to check what is still missing.
        when (requestCode) {
            CAMERA_PERMISSION_REQUEST ->
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    val message = resources.getString(R.string.permission_denegate)
                    showMessage(message)
                } else {
                    initCamera()
                }
            REQUEST_WRITE_STORAGE ->
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    val message = resources.getString(R.string.permission_denegate)
                    showMessage(message)
                } else {
                    initCamera()
                }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when {
            // Both codes share one branch, and a cancelled capture (any result other than
            // RESULT_OK) is ignored.
            requestCode == PHOTO_CODE && resultCode == Activity.RESULT_OK ||
                    requestCode == RESULT_PICKER && resultCode == Activity.RESULT_OK -> {
                // Uri.parse keeps only the path part, so "file:/x/JPG_a_1.jpg" yields
                // "/x/JPG_a_1.jpg" for decodeFile, which returns null for an unreadable file and
                // leaves all state unchanged.
                val uriPath: Uri = Uri.parse(mPath)
                val myBitmap = BitmapFactory.decodeFile(uriPath.path)
                if (myBitmap != null) {
                    photo.setImageBitmap(myBitmap)
                    // The rotation applies only to the ImageView; the bitmap that is encoded and
                    // uploaded is not rotated.
                    photo.rotation = 90F
                    // The encoded image is prefixed as a JPEG data URI and stored in imageRaw,
                    // which lets the action buttons proceed even before the upload finishes.
                    imageRaw.image = "data:image/jpeg;base64," + Util.getStringImage(myBitmap)
                    imageRaw.type = "image/jpeg"
                    mUrl = ""
                    if (InternetConnection.checkInternetConnection(activity)) {
                        // mUrl is filled in later by successImage. Until the upload returns,
                        // confirming a time is refused.
                        presenter?.upImageExpenses(imageRaw)
                    } else {
                        val message = resources.getString(R.string.message_no_conexion)
                        showMessage(message)
                    }
                }
            }
        }
    }

    /**
     * Shown at startup and again after each successful save, so every registration begins by
     * identifying an employee.
     */
    fun searchEmployeeByPin() {
        val customListener = object : CustomDialog.OnDialogObjectListener {
            override fun onAcceptDialog(value: Any?) {
                // The dialog value is converted to a string and parsed as a base-10 int before the
                // employee lookup.
                val pin = Integer.parseInt(value.toString())

                presenter?.getUserForWaiterCode(user?.tokenDevice!!, pin)
            }

            override fun onCancelDialog(value: Any?) {

            }
        }
        val customDialog = CustomDialog(customListener)
        val dialog = customDialog.createWaiterCodeDialog(
            "",
            getString(R.string.codigo_pin),
            activity,
            0,
            false,
            true
        )
        dialog.setOnCancelListener(object : DialogInterface.OnCancelListener {
            override fun onCancel(dialog: DialogInterface?) {}
        })
        dialog.show()
    }

    override fun employeesSuccessful(any: Any) {
        // The employee must be known before its assistance list is requested, and its id is later
        // sent as comEmployeesId.
        employeesEntity = any as EmployeesEntity?
        tviEmployeeName.text = "" + employeesEntity?.name + " " + employeesEntity?.lastname

        // Get Assistance
        presenter?.getAssistanceForUser(
            user?.tokenDevice!!, employeesEntity?.id!!
        )
    }

    override fun employeesUnsuccessful(any: Any) {

    }

    /**
     * Takes the first list element as the uploaded URL; a null first element keeps mUrl empty, so
     * saving stays blocked.
     */
    override fun successImage(any: Any) {
        val argument: ArrayList<*> = any as ArrayList<*>
        if (argument[0] != null) {
            mUrl = argument[0] as String
        }
    }

    /**
     * Reopens the PIN prompt, shows the success message, then resets the photo, texts, payload and
     * URL for the next employee.
     */
    override fun assistanceSuccessful(any: Any) {
        searchEmployeeByPin()
        val customListener = object : CustomDialog.OnDialogListener {
            override fun onAcceptDialog(code: Int) {

            }

            override fun onCancelDialog(code: Int) {

            }
        }
        val customDialog = CustomDialog(customListener)
        val dialog = customDialog.createCustomDialog(
            "",
            "Asistencia tomada exitosamente.",
            context,
            0,
            true,
            false
        )
        dialog.show()

        photo.setImageResource(R.mipmap.ic_logo)
        photo.rotation = 0F
        tviAssistanceHourStart.text = ""
        tviAssistanceHourEnd.text = ""
        tviAssistanceHourBreakStart.text = ""
        tviAssistanceHourBreakEnd.text = ""
        tviEmployeeName.text = ""
        imageRaw = ImageRaw()
        mUrl = ""

        // Replacing the record drops its id, so the next employee's save creates a record unless
        // their own list lookup loads one; employeesEntity becomes an empty entity, not null.
        assistanceEntity = AssistanceEntity()
        employeesEntity = EmployeesEntity()
    }

    /**
     * Only the last element counts as the current record; an empty list yields a fresh entity with
     * a null id, so the next save creates a record.
     */
    override fun assistanceListSuccessful(any: Any) {
        val entity = (any as ArrayList<*>)
        if (entity.size > 0) {
            assistanceEntity = entity.last() as AssistanceEntity
        } else {
            assistanceEntity = AssistanceEntity()
        }
        setAssistance()
    }

    override fun assistanceListUnsuccessful(any: Any) {

    }

    /**
     * Fills only the labels whose fields are non-null and does not clear the others.
     */
    fun setAssistance() {
        if (assistanceEntity.dateStart != null)
            tviAssistanceHourStart.text =
                "Entrada: " + Util.convertDate(assistanceEntity.dateStart)
        if (assistanceEntity.breakStart != null)
            tviAssistanceHourBreakStart.text =
                "Inicio de Refrigerio: " + Util.convertDate(assistanceEntity?.breakStart)
        if (assistanceEntity.breakEnd != null)
            tviAssistanceHourBreakEnd.text =
                "Fin de Refrigerio: " + Util.convertDate(assistanceEntity?.breakEnd)
        if (assistanceEntity.dateEnd != null)
            tviAssistanceHourEnd.text =
                "Salida: " + Util.convertDate(assistanceEntity.dateEnd)
    }

    /**
     * Factory used by the host; the fragment takes no arguments.
     */
    companion object {
        fun newInstance() =
            AssistanceFragment()
    }
}
