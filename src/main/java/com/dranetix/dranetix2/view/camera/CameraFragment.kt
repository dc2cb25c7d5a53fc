/*
 * Runs the capture screen. onViewCreated adds the control overlay, wires its buttons and the
 * volume-key receiver, and posts startCamera, which binds a preview and an ImageCapture to the
 * view's lifecycle. takePicture writes a JPEG to the output directory and counts it as pending in
 * the activity-scoped view model. Once saved, it fills a MediaUpload from the host activity and
 * hands it to the view model in viewModelScope. The exit button closes the activity only after
 * that pending count reaches zero. The torch state also lives in the view model and is applied
 * whenever the camera is bound.
 */
package com.dranetix.dranetix2.view.camera

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.Navigation
import com.dranetix.dranetix2.R
import com.dranetix.dranetix2.capabilities.room.entities.MediaUpload
import com.dranetix.dranetix2.databinding.CameraUiContainerBinding
import com.dranetix.dranetix2.databinding.FragmentCameraBinding
import com.dranetix.dranetix2.view.imagepreview.GalleryActivity
import com.dranetix.dranetix2.view.mediaupload.SentryExceptionHandler
import java.io.File
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/**
 * Shows the back camera's preview and saves each capture as a JPEG named by a new jnid, then
 * stores and queues it as a MediaUpload with the host's CameraListener values.
 */
class CameraFragment : Fragment() {

    private var _binding: FragmentCameraBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Reading it outside that window throws.
     */
    private val binding get() = _binding!!
    private lateinit var ui: CameraUiContainerBinding
    /**
     * Scoped to the activity, so the torch state and the pending count outlive this fragment's
     * view.
     */
    private val viewModel by activityViewModels<CameraViewModel>()
    /**
     * Stays null until startCamera binds a camera, and in that case takePicture only shows a
     * toast.
     */
    private var imageCapture: ImageCapture? = null
    private var camera: Camera? = null

    /** Volume down, relayed by CameraActivity, takes a picture like the capture button. */
    private val volumeDownReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Defaults to KEYCODE_UNKNOWN, so a broadcast without the extra takes no picture.
            if (intent.getIntExtra(KEY_EVENT_EXTRA, KeyEvent.KEYCODE_UNKNOWN) == KeyEvent.KEYCODE_VOLUME_DOWN) {
                takePicture()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCameraBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // attachToRoot is true, so the controls sit on top of the viewfinder inside binding.root.
        ui = CameraUiContainerBinding.inflate(layoutInflater, binding.root, true)
        // Registered once per view and unregistered in onDestroyView.
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(volumeDownReceiver, IntentFilter(KEY_EVENT_ACTION))

        ui.cameraCaptureButton.setOnClickListener { takePicture() }
        ui.cameraFlashButton.setOnClickListener {
            // null counts as off, so the first tap turns the torch on.
            viewModel.cameraTorch.value = viewModel.cameraTorch.value != true
        }
        viewModel.cameraTorch.observe(viewLifecycleOwner) { on ->
            ui.cameraFlashButton.isSelected = on == true
            // Before binding, camera is null and nothing happens here. startCamera applies the
            // stored value once it binds.
            camera?.cameraControl?.enableTorch(on == true)
        }
        ui.photoViewButton.setOnClickListener {
            startActivity(Intent(requireContext(), GalleryActivity::class.java).putExtra(
                GalleryActivity.EXTRA_ROOT_DIRECTORY,
                CameraActivity.getOutputDirectory(requireContext()).absolutePath
            ).putExtra(GalleryActivity.EXTRA_SHOW_DELETE_BUTTON, true))
        }
        // Closing clears the view model and would cancel unfinished saves, so it waits for them.
        ui.cameraExitButton.setOnClickListener {
            // LiveData delivers the current value right away. With nothing pending, the activity
            // closes at once; otherwise it closes when the last save brings the count to 0.
            viewModel.itemsToBeProcessed.observe(viewLifecycleOwner) { count ->
                if (count == 0) (requireActivity() as CameraActivity).closeActivity()
            }
        }

        // post waits until the viewfinder is laid out. The view may be gone by then, hence the
        // null check.
        binding.viewFinder.post { if (_binding != null) startCamera() }
    }

    override fun onResume() {
        super.onResume()
        // Permission can be withdrawn while the screen is paused, so it is checked again on every
        // resume.
        if (!PermissionsFragment.hasPermissions(requireContext())) {
            Navigation.findNavController(requireActivity(), R.id.fragment_container)
                .navigate(R.id.action_camera_to_permissions)
        }
    }

    override fun onDestroyView() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(volumeDownReceiver)
        _binding = null
        super.onDestroyView()
    }

    private fun startCamera() {
        binding.progressLoader.visibility = View.VISIBLE
        try {
            val providerFuture = ProcessCameraProvider.getInstance(requireContext())
            providerFuture.addListener({
                // The provider can finish after the view is destroyed, so the listener stops here
                // in that case.
                val binding = _binding ?: return@addListener
                try {
                    val provider = providerFuture.get()
                    val preview = Preview.Builder().build()
                    val capture = ImageCapture.Builder()
                        .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                        .build()
                    // Unbinding first lets a repeated start bind the same kinds of use case again
                    // without a conflict.
                    provider.unbindAll()
                    // Bound to the view's lifecycle, so the camera closes when the view goes.
                    camera = provider.bindToLifecycle(
                        viewLifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview, capture
                    )
                    preview.setSurfaceProvider(binding.viewFinder.surfaceProvider)
                    imageCapture = capture
                    camera?.cameraControl?.enableTorch(viewModel.cameraTorch.value == true)
                } catch (e: Exception) {
                    cameraUnavailable()
                }
                binding.progressLoader.visibility = View.GONE
            }, ContextCompat.getMainExecutor(requireContext()))
        } catch (e: Exception) {
            cameraUnavailable()
            binding.progressLoader.visibility = View.GONE
        }
    }

    private fun cameraUnavailable() {
        Toast.makeText(requireContext(), "No camera is available", Toast.LENGTH_LONG).show()
    }

    private fun takePicture() {
        // cameraUnavailable returns Unit, so this shows the toast and leaves without capturing.
        val capture = imageCapture ?: return cameraUnavailable()
        // The host activity must implement CameraListener, or this cast throws.
        val listener = requireActivity() as CameraListener
        val media = MediaUpload()
        // The new jnid also names the file: a jnid "x" gives "x.jpg" in the output directory, so
        // each capture gets its own file.
        media.jnid = media.generateNewId()
        val file = createFile(CameraActivity.getOutputDirectory(requireContext()), media.jnid, ".jpg")
        // Counted before the capture starts, so exit also waits for a capture still in progress.
        // Both callbacks take one back.
        viewModel.itemsToBeProcessed.value = (viewModel.itemsToBeProcessed.value ?: 0) + 1
        capture.takePicture(
            ImageCapture.OutputFileOptions.Builder(file).build(),
            ContextCompat.getMainExecutor(requireContext()),
            object : ImageCapture.OnImageSavedCallback {
                // Both callbacks run on the main executor, where setting LiveData values is
                // allowed.
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    media.filePath = file.path
                    media.title = media.formatDate()
                    media.parentJnid = listener.parentJnid
                    media.salesRep = listener.salesRep
                    media.sessionJnid = listener.sessionJnid
                    // viewModelScope lets the save finish even if this fragment goes away.
                    viewModel.viewModelScope.launch(SentryExceptionHandler(CoroutineExceptionHandler.Key)) {
                        try {
                            // toInt throws on a non-numeric id. The finally block still releases
                            // the pending count.
                            media.fileTypeId = listener.fileTypeId.toInt()
                            viewModel.postMedia(media)
                            viewModel.postMediaToQueue(media)
                        } finally {
                            // The fallback of 1 makes a missing value end at 0.
                            viewModel.itemsToBeProcessed.value = (viewModel.itemsToBeProcessed.value ?: 1) - 1
                        }
                    }
                }

                override fun onError(exception: ImageCaptureException) {
                    viewModel.itemsToBeProcessed.value = (viewModel.itemsToBeProcessed.value ?: 1) - 1
                    // The fragment may be detached by now, so the toast is skipped when there is
                    // no context.
                    context?.let { Toast.makeText(it, "Unable to take the picture", Toast.LENGTH_LONG).show() }
                }
            })
    }

    companion object {
        /** The file named name + extension in baseFolder. */
        fun createFile(baseFolder: File, name: String, extension: String) =
            File(baseFolder, name + extension)
    }
}
