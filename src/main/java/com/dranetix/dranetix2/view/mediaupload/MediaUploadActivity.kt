/*
 * Lets the user add images to an upload session, either from the camera screen or from the system
 * image picker, and shows the images of that session with a count of pending uploads. onCreate
 * builds a MediaUploadPreferences from the launching intent and saves it through the view model
 * before anything else runs, because the spinner, the list flow and the counter all read prefs.
 * The spinner's selected position picks the file type id that is sent to the camera screen and
 * attached to each picked image. Gallery access goes through a permission request whose result
 * launches the picker, and the picker's result hands each image URI to the view model.
 */
package com.dranetix.dranetix2.view.mediaupload

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetix.dranetix2.R
import com.dranetix.dranetix2.capabilities.room.entities.MediaUpload
import com.dranetix.dranetix2.domain.mediaupload.MediaUploadPreferences
import com.dranetix.dranetix2.model.AttachmentFileType
import com.dranetix.dranetix2.view.camera.CameraActivity
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class MediaUploadActivity: AppCompatActivity() {

    private val viewModel: MediaUploadViewModel by viewModels()

    private lateinit var prefs: MediaUploadPreferences
    private lateinit var recyclerView: RecyclerView
    private lateinit var txtUploadProgressInfo: TextView
    private lateinit var uploadDescriptionGroup: Group
    private lateinit var spFileTypes: Spinner
    /**
     * Filled once in setupSpinner and used as the spinner adapter's backing list, so a spinner
     * position is also an index into this list.
     */
    private val attachmentFileTypes: MutableList<AttachmentFileType> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_media_upload)
        // Must run first: setupViews and setupObservables both read prefs, which is lateinit and
        // would throw if unset.
        setupPrefs()
        setupViews()
        setupObservables()
        // Recreated (on rotation, say), the camera or picker is not opened again.
        if (savedInstanceState == null) setupExtras()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_media_upload, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            R.id.action_bar_done -> {
                finish() // finish media upload activity
                true
            }
            else -> true
        }
    }

    private fun setupPrefs() {
        // A missing extra becomes an empty string or an empty set rather than null.
        val envUrl        = intent?.extras?.getString("domainEnv") ?: ""
        val parentJnid    = intent?.extras?.getString("parentJnid") ?: ""
        // The view model's session id outlives a recreation (on rotation, say), so the list and the
        // pending counter cover the uploads tagged since the screen was opened.
        val sessionJnid = viewModel.sessionJnid
        val salesRep      = intent?.extras?.getString("salesRep") ?: ""
        // Ids and names each become a set, so repeated entries collapse; pairing them back into
        // file types is left to toFileTypeArray.
        val fileTypeIds   = intent?.extras?.getStringArray("fileTypeIds")?.toSet() ?: emptySet()
        val fileTypeNames = intent?.extras?.getStringArray("fileTypeNames")?.toSet() ?: emptySet()

        prefs = MediaUploadPreferences(
            envUrl, parentJnid, sessionJnid, salesRep, fileTypeIds, fileTypeNames)

        // save the shared preferences
        // NOTE: RUN Blocking :
        //  -> this is essential otherwise the prefs wont be saved before
        //      other coroutine jobs operate
        runBlocking {
            viewModel.saveMediaUploadPreferences(prefs).join()
        }
    }

    private fun setupViews() {
        // bind views
        spFileTypes = findViewById(R.id.file_type_spinner)
        recyclerView = findViewById(R.id.media_list_recycler)
        txtUploadProgressInfo = findViewById(R.id.upload_progress_info)
        uploadDescriptionGroup = findViewById(R.id.upload_description_group)

        findViewById<AppCompatButton>(R.id.open_camera_button).setOnClickListener {
            openCamera()
        }
        findViewById<AppCompatButton>(R.id.open_gallery_button).setOnClickListener {
            openGallery()
        }

        setupSpinner()
    }

    private fun setupSpinner() {
        // Runs once per activity instance, and each new instance starts with an empty list, so
        // recreation does not duplicate entries.
        attachmentFileTypes.addAll(prefs.toFileTypeArray())

        // setup the spinner
        // NOTE: We are using the AttachmentFileType class as a wrapper for id/name
        val arrayAdapter = ArrayAdapter(this,
            android.R.layout.simple_spinner_dropdown_item, attachmentFileTypes)
        // The closed spinner uses simple_spinner_dropdown_item, while the open list shows
        // single-choice rows.
        arrayAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice)
        spFileTypes.adapter = arrayAdapter

        // listens for selected fileType
        spFileTypes.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>?, v: View?, position: Int, id: Long
            ) {
                // Sends the id at the chosen position together with this session's id, so the
                // selection is tied to the current session.
                viewModel.updateSelectedFileType(
                    attachmentFileTypes[position].fileTypeId, // selected fileTypeId
                    prefs.sessionJnid)
            }
            override fun onNothingSelected(parentView: AdapterView<*>?) {}
        }
    }

    private fun setupObservables() {
        // This function gathers all observable
        // objects from the view model and observes
        // over them for their listen states treating them
        // as objects which can be used to drive the UI
        setupRecyclerViewFlow()
        setupProgressUploadBar()
    }

    private fun setupExtras() {
        // "camera" opens the camera screen and "library" starts the gallery permission flow; any
        // other value, including a missing extra, opens nothing.
        val inputType = intent?.extras?.getString("inputType") ?: ""

        when(inputType) {
            "camera" -> {
                openCamera()
            }
            "library" -> {
                openGallery()
            }
        }
    }

    private fun setupRecyclerViewFlow() {
        // define the recycler view
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Added once per activity instance, since this method is only reached from onCreate.
        recyclerView.addItemDecoration(
            DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL))

        // collect the media uploads of this session into the list
        // Collected while this activity lives, so a recreated one does not keep the old one.
        lifecycleScope.launch {

            // Runs on every emission. An empty first emission leaves the list as it is; once the
            // list has an adapter, an empty one (the last item removed) clears it.
            viewModel.getMediaUploadList(prefs.sessionJnid)
                .collect { mediaUploads: List<MediaUpload> ->
                    if(mediaUploads.isNotEmpty() || recyclerView.adapter != null) {
                        // Each emission replaces the adapter with a new one built over a copy of
                        // the list, rather than changing the old adapter's data.
                        recyclerView.adapter = MediaUploadAdapter(
                            mediaUploads.toList(),
                            object : MediaUploadFieldsListener {
                                override fun onClickRemoveMedia(jnid: String, path: String) {
                                    viewModel.removeMedia(jnid, path)
                                }

                                override fun onClickUpdateTitle(
                                    mediaUpload: MediaUpload, title: String) {
                                    // An empty title is replaced by mediaUpload.formatDate(), so a
                                    // title that is cleared falls back to a date-based one.
                                    if(title.isEmpty()) {
                                        mediaUpload.title = mediaUpload.formatDate()
                                    } else {
                                        mediaUpload.title = title
                                    }
                                    // The same edited object is written both to the stored record
                                    // and to its queued upload entry, keeping the two in step.
                                    viewModel.updateMediaUpload(mediaUpload)
                                    viewModel.updateMediaUploadFromQueue(mediaUpload)
                                }

                                override fun onClickUpdateDescription(
                                    mediaUpload: MediaUpload, desc: String) {
                                    // Unlike the title, the description is stored as typed, empty
                                    // or not.
                                    mediaUpload.description = desc
                                    viewModel.updateMediaUpload(mediaUpload)
                                    viewModel.updateMediaUploadFromQueue(mediaUpload)
                                }
                            }, this@MediaUploadActivity)
                    }
                }
        }
    }

    private fun setupProgressUploadBar() {
        // observes over the upload queue count for interactive UI state
        viewModel.pendingItems.observe(this, {
            if(it != null) {
                if(it == 0) {
                    txtUploadProgressInfo.visibility = View.GONE
                    uploadDescriptionGroup.visibility = View.GONE
                } else {
                    // Visibility is only set when it differs, so repeated counts only refresh the
                    // text.
                    if(txtUploadProgressInfo.visibility != View.VISIBLE) {
                        txtUploadProgressInfo.visibility = View.VISIBLE
                    }
                    txtUploadProgressInfo.text = String.format(
                        getString(R.string.upload_progress_info),
                        it.toString()
                    )
                    if(uploadDescriptionGroup.visibility != View.VISIBLE) {
                        uploadDescriptionGroup.visibility = View.VISIBLE
                    }
                }
            }
        })
        // trigger initial counter update
        viewModel.countPendingMediaUploadItems(prefs.sessionJnid, false)
    }

    private fun openCamera() {
        val intent = Intent(this, CameraActivity::class.java)
        // pass the required fields to instantiate and register media
        lifecycleScope.launch {
            // Replaces prefs with each value the stored preferences emit, for as long as the
            // activity lives; the extras below read prefs as it stands when these lines run.
            viewModel.getMediaUploadSharedPrefs().collect { mediaUploadPrefs: MediaUploadPreferences ->
                prefs = mediaUploadPrefs
            }
        }
        intent.putExtra("parentJnid", prefs.parentJnid)
        intent.putExtra("salesRep", prefs.salesRep)
        intent.putExtra("sessionJnid", prefs.sessionJnid)
        // Uses the spinner's current selection, so the camera screen tags its media with whichever
        // file type is shown at launch.
        intent.putExtra("fileTypeId", attachmentFileTypes[spFileTypes.selectedItemPosition].fileTypeId)

        startActivityForResult(intent, PICK_FROM_CAMERA)
    }

    private fun openGallery() {
        // Nothing opens here; the picker is started from onRequestPermissionsResult once
        // READ_STORAGE_PERM comes back granted.
        requestPermissions(PERMISSIONS_REQUIRED, READ_STORAGE_PERM)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled results are ignored, and PICK_FROM_GALLERY is the only request code acted on
        // here.
        if (resultCode == RESULT_OK) {
            if (requestCode == PICK_FROM_GALLERY) {
                // Handles multiple image selection
                if (null != data?.clipData) {
                    for (i in 0 until data.clipData?.itemCount!!) {
                        val uri = data.clipData?.getItemAt(i)?.uri
                        uri?.let {
                            // Every image of one pick is posted with the same file type, the one
                            // selected when the result arrives, plus this session's parent, rep
                            // and session ids.
                            viewModel.prepareAndPostMedia(
                                uri= it,
                                fileTypeId= attachmentFileTypes[spFileTypes.selectedItemPosition].fileTypeId,
                                parentJnid= prefs.parentJnid,
                                salesRep= prefs.salesRep,
                                sessionJnid= prefs.sessionJnid
                            )
                        }
                    }
                } else if (null != data?.data) {
                    data.data?.let {
                        viewModel.prepareAndPostMedia(
                            uri= it,
                            fileTypeId= attachmentFileTypes[spFileTypes.selectedItemPosition].fileTypeId,
                            parentJnid= prefs.parentJnid,
                            salesRep= prefs.salesRep,
                            sessionJnid= prefs.sessionJnid
                        )
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == READ_STORAGE_PERM) {
            // An empty grantResults array, as when the request is interrupted, counts as a denial.
            if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission request granted", Toast.LENGTH_LONG).show()
                val intent = Intent().apply {
                    type         = "image/*"
                    putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                    action = Intent.ACTION_GET_CONTENT
                }
                startActivityForResult(
                    Intent.createChooser(intent,"Select Picture"), PICK_FROM_GALLERY)
            } else {
                Toast.makeText(this, "Permission request denied", Toast.LENGTH_LONG).show()
            }
        }
    }

    companion object {
        /**
         * The two activity request codes and the permission request code are kept distinct so each
         * callback can tell its own request apart.
         */
        private const val PICK_FROM_GALLERY = 2
        private const val PICK_FROM_CAMERA  = 1
        private const val READ_STORAGE_PERM = 3
        private val PERMISSIONS_REQUIRED    = arrayOf(
            android.Manifest.permission.READ_EXTERNAL_STORAGE)
    }
}
