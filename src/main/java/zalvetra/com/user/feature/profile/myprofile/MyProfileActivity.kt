/*
 * Shows a user's profile from ProfileViewModel and lets the user edit the name, email and city
 * fields, change the password in a dialog, and pick a picture from the gallery. onInitialized
 * registers observers on three LiveData streams, wires the buttons, then shows the loader and
 * calls getUserData. The user-data observer fills the fields and caches userResponse, which both
 * save handlers need for the customer id. Each request shows the loader before it starts, and its
 * observer dismisses the loader when the result arrives. Edit mode is a toggle between
 * update_layout and update_profile, plus the enabled state of the three editable fields.
 */
package zalvetra.com.user.feature.profile.myprofile

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.squareup.picasso.Picasso

import zalvetra.com.user.R
import zalvetra.com.user.base.BaseActivity
import zalvetra.com.user.base.Content
import zalvetra.com.user.db.DbManager
import zalvetra.com.user.di.ActivityComponent
import zalvetra.com.user.feature.profile.ProfileViewModel
import zalvetra.com.user.network.request.ChangePasswordRequest
import zalvetra.com.user.network.request.UpdateProfileRequest
import zalvetra.com.user.network.response.UserResponse
import zalvetra.com.user.utils.DeviceUtils
import zalvetra.com.user.utils.Loading

import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_my_profile.*

@Content(R.layout.activity_my_profile)
class MyProfileActivity: BaseActivity<ProfileViewModel>() {

    // Shared progress dialog. Every observer dismisses it, so it must be assigned before any
    // result can be delivered.
    private lateinit var loader: Loading
    // Cached copy of the loaded user. It is assigned only by the userDataLiveData observer, so
    // both save handlers check isInitialized before reading customerId.
    private lateinit var userResponse: UserResponse

    override fun inject(component: ActivityComponent) {
        component.inject(this)
    }

    override fun onInitialized(bundle: Bundle?) {
        model.updateProfileLiveData.observe(this, Observer {
            loader.dismiss()
            if(it.isSuccess) {
                // On success the edited text is copied into the cached user. The record is then
                // written to the local database on the io scheduler, with no result handling.
                userResponse.customerName = full_name_edit_text.text.toString()
                userResponse.customerCityName = address.text.toString()
                userResponse.emailAddress = email_id_edit_text.text.toString()
                DbManager(this).userDao().updateUserData(userResponse).subscribeOn(Schedulers.io()).subscribe()

                DeviceUtils.showToastMessage(this, getString(R.string.profile_updated_tag))
                // Leaves edit mode, the same steps the close_edit_update handler runs.
                update_layout.visibility = View.GONE
                update_profile.visibility = View.VISIBLE
                full_name_edit_text.isEnabled = false
                email_id_edit_text.isEnabled = false
                address.isEnabled = false
            }else {
                DeviceUtils.showToastMessage(this, it.message!!)
            }
        })

        model.changePasswordLiveData.observe(this, Observer {
            loader.dismiss()
            if(it.isSuccess) {
                DeviceUtils.showToastMessage(this, getString(R.string.password_changed_tag))
            }else {
                DeviceUtils.showToastMessage(this, it.message!!)
            }
        })

        edit_profile.setOnClickListener {
            // The gallery opens at once if read access is already granted. Otherwise it opens from
            // onRequestPermissionsResult after the prompt.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                pickImageFromGallery()
            } else {
                requestStoragePermission()
            }
        }

        model.userDataLiveData.observe(this, Observer { user ->
            loader.dismiss()
            // A null user leaves the fields empty and userResponse unset, which keeps both save
            // buttons inert.
            user?.let {
                userResponse = it
                full_name_edit_text.setText(it.customerName)
                email_id_edit_text.setText(it.emailAddress)
                mobile_edit_text.setText(it.customerMobileNo)
                address.setText(it.customerCityName)
                // An empty picture path loads the bundled ic_user_2 drawable instead. This also
                // replaces any image an earlier delivery left in profile_pic.
                if(it.customerProfilePic.isNotEmpty()) {
                    Glide.with(this).load(it.customerProfilePic).into(profile_pic)
                }
                else {
                    Glide.with(this).load(R.drawable.ic_user_2).into(profile_pic)
                }
            }
        })
        // Assigned after the observers are registered but before showProgressBar. This line must
        // stay ahead of the first request.
        loader = Loading(this)
        back_button.setOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_right_from_left,R.anim.slide_right_from_left)
        }
        change_password.setOnClickListener {
            showChangePasswordDialog()
        }
        // The loader stays up until userDataLiveData delivers, since its observer is what
        // dismisses it.
        loader.showProgressBar()
        model.getUserData(this)

        // Enters edit mode: shows the save/close bar and unlocks name, email and address. The
        // mobile field is never unlocked.
        update_profile.setOnClickListener {
            update_layout.visibility = View.VISIBLE
            update_profile.visibility = View.GONE
            full_name_edit_text.isEnabled = true
            email_id_edit_text.isEnabled = true
            address.isEnabled = true
        }
        close_edit_update.setOnClickListener {
            update_layout.visibility = View.GONE
            update_profile.visibility = View.VISIBLE
            full_name_edit_text.isEnabled = false
            email_id_edit_text.isEnabled = false
            address.isEnabled = false
        }
        save_edit_update.setOnClickListener {
            // Checks run in a fixed order, and only the first failure is reported. An empty name
            // wins over an empty address, and email is not checked at all.
            if(full_name_edit_text.text.toString().isEmpty()) {
                DeviceUtils.showToastMessage(this, getString(R.string.enter_your_username_tag))
            }
            else if(address.text.toString().isEmpty()) {
                DeviceUtils.showToastMessage(this, getString(R.string.enter_your_address_tag))
            }
            else if(!::userResponse.isInitialized) {
                return@setOnClickListener
            }
            else {
                loader.showProgressBar("Updating Profile!!", "Please wait")
                // userResponse is set only when userDataLiveData delivers a non-null user; until
                // then the branch above skips the request.
                model.updateProfile(UpdateProfileRequest(
                    userResponse.customerId,
                    full_name_edit_text.text.toString(),
                    mobile_edit_text.text.toString(),
                    address.text.toString(),
                    email_id_edit_text.text.toString()
                ))
            }
        }
    }

    // After the default back handling, finish is called and the same slide animation as
    // back_button is applied.
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        overridePendingTransition(R.anim.slide_right_from_left,R.anim.slide_right_from_left)
    }

    private fun showChangePasswordDialog() {
        // Creates a new dialog on each tap, so the fields always start empty.
        val dialog = Dialog(this)
        val window = dialog.window!!
        dialog.setContentView(R.layout.item_layout_change_password)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        val currentPassword = dialog.findViewById<AppCompatEditText>(R.id.current_password)
        val newPassword = dialog.findViewById<AppCompatEditText>(R.id.new_password)
        val confirmPassword = dialog.findViewById<AppCompatEditText>(R.id.confirm_password)
        val saveButton = dialog.findViewById<ConstraintLayout>(R.id.save_password)
        val closingButton = dialog.findViewById<AppCompatImageView>(R.id.close_dialog)
        // Validation order: current, new and confirm must all be non-empty, then new must equal
        // confirm. Only after that is the request built.
        saveButton.setOnClickListener {
            if(currentPassword.text.toString().isEmpty()) {
                DeviceUtils.showToastMessage(this, getString(R.string.current_password_empty_tag))
            }
            else if(newPassword.text.toString().isEmpty()) {
                DeviceUtils.showToastMessage(this, getString(R.string.new_password_empty_tag))
            }
            else if(confirmPassword.text.toString().isEmpty()) {
                DeviceUtils.showToastMessage(this, getString(R.string.confirm_password_empty_tag))
            }
            else if(newPassword.text.toString() != confirmPassword.text.toString()) {
                DeviceUtils.showToastMessage(this, getString(R.string.password_dont_match))
            }
            else if(!::userResponse.isInitialized) {
                return@setOnClickListener
            }
            else {
                // The dialog closes before the request is sent. Its result then appears only as a
                // toast from the changePasswordLiveData observer.
                dialog.dismiss()
                loader.showProgressBar("Updating password", "Please wait")
                // confirmPassword is sent as the new password. The check above guarantees it
                // equals newPassword, so "abc"/"abc" sends "abc".
                model.changePassword(ChangePasswordRequest(
                    userResponse.customerId,
                    confirmPassword.text.toString(),
                    currentPassword.text.toString()
                ))
            }
        }
        closingButton.setOnClickListener {
            dialog.dismiss()
        }
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        window.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.create()
        dialog.show()
    }

    private fun requestStoragePermission() {
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), REQUEST_STORAGE_PERMISSION)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // Granted or not, the picker opens; it grants read access to the chosen item itself.
            pickImageFromGallery()
        }
    }

    private fun pickImageFromGallery() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"

        startActivityForResult(Intent.createChooser(intent, "Select"), PICK_IMAGE_FROM_GALLERY)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // data is null when the picker is cancelled
        if (requestCode == PICK_IMAGE_FROM_GALLERY && data != null) {
            val selectedImageUri = data.data
            // The chosen URI is loaded into profile_pic with Picasso. It is not copied into
            // userResponse or passed to updateProfile.
            Picasso.get().load(selectedImageUri).into(profile_pic)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reported on every resume, including returns from the gallery chooser.
        sendAnalyticsReport("Profile Activity")
    }

    companion object {
        /**
         * Request codes matched in onActivityResult and onRequestPermissionsResult to route each
         * result to its handling.
         */
        const val PICK_IMAGE_FROM_GALLERY = 101
        const val REQUEST_STORAGE_PERMISSION = 102
    }


}
