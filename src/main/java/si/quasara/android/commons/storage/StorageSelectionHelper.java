/*
 * Decides which storage, USB or SD card, to use and involves the user where needed. The
 * constructor probes both helpers in the given mode at once and fixes two availability flags for
 * the life of the instance. handleStorageSelection branches on them. With neither available it
 * shows an error dialog and then calls onError. With both it shows a list for the user to choose.
 * With exactly one it asks for confirmation using the message for that kind, then calls onSelected
 * or onCancel.
 */
package si.quasara.android.commons.storage;

import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

import si.quasara.android.commons.R;
import si.quasara.android.commons.gui.ConfirmationDialog;
import si.quasara.android.commons.gui.ItemsDialog;
import si.quasara.android.commons.gui.OkDialog;

public class StorageSelectionHelper
{
    /**
     * Resource ids read only by the three-argument constructor.
     */
    private static final int DEFAULT_CANNOT_FIND_LOCATION_MESSAGE_ID = R.string.cant_find_export_destination;
    private static final int DEFAULT_GET_DESTINATION_DIALOG_TITLE_ID = R.string.select_export_destination;
    private static final int DEFAULT_USB_LOCATION_AVAILABLE_MESSAGE_ID = R.string.usb_stick_export_available;
    private static final int DEFAULT_SDCARD_LOCATION_AVAILABLE_MESSAGE_ID = R.string.sd_card_export_available;

    private final FragmentManager fragmentManager;
    private final String canNotFindLocationMessage;
    private final String destinationDialogTitle;
    private final String usbLocationAvailableMassage;
    private final String sdCardLocationAvailableMassage;
    private final boolean sdAvailable;
    private final boolean usbAvailable;
    private Context context;
    private UsbExternalStorageHelper usbExternalStorageHelper;
    private SdExternalStorageHelper sdExternalStorageHelper;

    /**
     * Same as the full constructor, with the library's default texts loaded from the context.
     */
    public StorageSelectionHelper(Context context, FragmentManager fragmentManager, StorageHelper.StorageMode mode)
    {
        this(
                context,
                fragmentManager,
                mode,
                context.getString(DEFAULT_CANNOT_FIND_LOCATION_MESSAGE_ID),
                context.getString(DEFAULT_GET_DESTINATION_DIALOG_TITLE_ID),
                context.getString(DEFAULT_USB_LOCATION_AVAILABLE_MESSAGE_ID),
                context.getString(DEFAULT_SDCARD_LOCATION_AVAILABLE_MESSAGE_ID));
    }

    public StorageSelectionHelper(Context context,
                                  FragmentManager fragmentManager,
                                  StorageHelper.StorageMode mode,
                                  String canNotFindLocationMessage,
                                  String destinationDialogTitle,
                                  String usbLocationAvailableMassage,
                                  String sdCardLocationAvailableMassage)
    {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.canNotFindLocationMessage = canNotFindLocationMessage;
        this.destinationDialogTitle = destinationDialogTitle;
        this.usbLocationAvailableMassage = usbLocationAvailableMassage;
        this.sdCardLocationAvailableMassage = sdCardLocationAvailableMassage;
        usbExternalStorageHelper = new UsbExternalStorageHelper();
        sdExternalStorageHelper = new SdExternalStorageHelper();
        // The filesystem scans run here on the calling thread; the flags are never refreshed, so
        // storage mounted later needs a new instance.
        sdAvailable = sdExternalStorageHelper.isStorageAvailable(mode);
        usbAvailable = usbExternalStorageHelper.isStorageAvailable(mode);
    }

    public void handleStorageSelection(final StorageSelectedCallback callback)
    {
        if (!isStorageAvailable())
        {
            // onError is called only after the user confirms the dialog, not when it is shown.
            new OkDialog(context.getString(R.string.error), canNotFindLocationMessage, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int i)
                {
                    callback.onError();
                }
            }).show(context);
        }
        else
        {
            if (isMultipleStorageAvailable())
            {
                // This branch calls only onSelected, from the item listener; it never calls
                // onError or onCancel itself.
                showDestinationChoiceDialog(new DestinationChoiceDialogCallback()
                {
                    @Override
                    public void storageSelected(StorageHelper helper)
                    {
                        callback.onSelected(helper);
                    }
                });
            }
            else
            {
                // The text from getConfirmationDialogTitle is passed in the message position,
                // after the "please confirm" title, matching the argument order used for
                // PermissionHandler's dialogs.
                new ConfirmationDialog(context.getString(R.string.please_confirm), getConfirmationDialogTitle(), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The positive button selects the single available storage; any other
                        // button cancels.
                        if (which == DialogInterface.BUTTON_POSITIVE)
                        {
                            callback.onSelected(getAvailableStorageHelper());
                        }
                        else
                        {
                            callback.onCancel();
                        }
                    }
                }).show(context);
            }
        }
    }

    private String getConfirmationDialogTitle()
    {
        // Reached only when exactly one storage is available, so usbAvailable being false means
        // the SD card.
        return usbAvailable ? usbLocationAvailableMassage : sdCardLocationAvailableMassage;
    }

    private void showDestinationChoiceDialog(final DestinationChoiceDialogCallback callback)
    {
        // Kept to recognise the USB label on selection; any other item maps to the SD helper.
        final String usbChoice = context.getString(R.string.usb_stick);
        ItemsDialog itemsDialog = ItemsDialog.newInstance(
                new String[]{usbChoice, context.getString(R.string.sd_card)},
                destinationDialogTitle);
        itemsDialog.setOnItemSelectedListener(new ItemsDialog.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(String itemSelected)
            {
                // Matches on the displayed text, so the two labels must differ, or the SD helper
                // could never be chosen.
                callback.storageSelected(itemSelected.equals(usbChoice)
                        ? usbExternalStorageHelper
                        : sdExternalStorageHelper);
            }
        });
        itemsDialog.show(fragmentManager, "save_file_option_dialog_tag");
    }

    private boolean isStorageAvailable()
    {
        return usbAvailable || sdAvailable;
    }

    private boolean isMultipleStorageAvailable()
    {
        return sdAvailable && usbAvailable;
    }

    /**
     * Valid only in the single-storage case; both guards throw AssertionError otherwise.
     */
    private StorageHelper getAvailableStorageHelper()
    {
        if (isMultipleStorageAvailable())
        {
            throw new AssertionError("Multiple storages available. Call showDestinationChoiceDialog method.");
        }
        if (!isStorageAvailable())
        {
            throw new AssertionError("No available storage.");
        }

        return usbAvailable
                ? usbExternalStorageHelper
                : sdExternalStorageHelper;
    }

    /**
     * In the no-storage and single-storage branches, each dialog interaction leads to exactly one
     * of these calls.
     */
    public interface StorageSelectedCallback
    {
        void onSelected(StorageHelper storageHelper);

        void onError();

        void onCancel();
    }

    private interface DestinationChoiceDialogCallback
    {
        void storageSelected(StorageHelper helper);
    }
}
