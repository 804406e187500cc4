/*
 * Offers two write targets as dialog choices: external media, which starts selected, and Dropbox.
 * isExternalStorageChoice recognises the external choice by comparing item values with the stored
 * one.
 */
package si.quasara.android.commons.gui;

import android.content.Context;

import java.util.ArrayList;

import si.quasara.android.commons.R;

public class FileWriteDialogChoices extends ArrayList<DialogChoice> {
	private final DialogChoice externalStorageChoice;

	public FileWriteDialogChoices(Context context) {
		externalStorageChoice = new DialogChoice<>(context.getString(R.string.external_media), true);
		DialogChoice dropboxChoice = new DialogChoice<>("Dropbox", false);
		add(externalStorageChoice);
		add(dropboxChoice);
	}

	public boolean isExternalStorageChoice(DialogChoice choice) {
		return choice.getItemValue().equals(externalStorageChoice.getItemValue());
	}
}
