/*
 * Lets the user invite a classmate either through ContactsGroupInviteUI or by text message. The
 * phone and message fields can be typed in or filled from a contact picked in the system contacts
 * app. The send button then opens a messaging app with that number and text. The group invite
 * screen's result is handed straight back to this screen's caller, and this screen then closes.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;

import com.wl.android.framework.app.App;

public class InviteSysContactsUI extends BaseUI
{
	EditText phoneEdit;
	EditText contentEdit;
	
	long lastClickTime = 0;
	
	/**
	 * Expects a cursor already positioned on the picked contact's row. A contact without a phone
	 * number leaves both fields unchanged.
	 */
	private void loadContact(Cursor cursor)
	{
		int hasPhoneNumber = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
		if (hasPhoneNumber > 0)
		{
			String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
			// Reads every phone row of that contact, matched by its _ID.
			Cursor contactCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id, null, null);
			if (contactCursor.moveToFirst())
			{
				while (!contactCursor.isAfterLast())
				{
					int numberFieldColumnIndex = contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					
					contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
					// 联系人的姓名
					int nameFieldColumnIndex = contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
					String number = contactCursor.getString(numberFieldColumnIndex);
					String displayName = contactCursor.getString(nameFieldColumnIndex);
					// Each row overwrites both fields, so a contact with several numbers ends up
					// showing the last one.
					phoneEdit.setText(number);
					// The message field receives the contact's display name.
					contentEdit.setText(displayName);
					contactCursor.moveToNext();
					
				}
				if (!contactCursor.isClosed())
				{
					contactCursor.close();
				}
			}
		}
	}
	
	 void sendSms()
	{
		String num = phoneEdit.getText().toString();
		String content = contentEdit.getText().toString();
		// Only the length is checked: ten characters are rejected, and eleven or more are passed
		// on as typed.
		if(num.length() < 11)
		{
			App.showToast("对方手机号码不正确");
		}
		else
		{
			// An smsto: address with the sms_body extra opens a messaging app with the number and
			// text filled in. The message itself is not sent from here.
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + num));
			sendIntent.putExtra("sms_body", content);
			startActivity(sendIntent);
		}
	}

	@Override
	public void clickRight(View view)
	{
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Code 3 is the group invite screen, whose result data goes back to this screen's caller
		// unchanged. Code 2 is the system contact picker.
		if (RESULT_OK == resultCode && requestCode == 3)
		{
			setResult(RESULT_OK, data);
			finish();
		}
		else if (RESULT_OK == resultCode && requestCode == 2)
		{
			Uri contactData = data.getData();
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			// Moves to the picked contact's row before loadContact reads it.
			cursor.moveToFirst();
			loadContact(cursor);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		long clickTime = System.currentTimeMillis();
		// Clicks within 360 ms of the last accepted one are ignored.
		if ((clickTime - lastClickTime) >= 360)
		{
			lastClickTime = clickTime;
			switch (v.getId())
			{
			case R.id.btn_students:
				startActivityForResult(new Intent(this, ContactsGroupInviteUI.class).putExtras(getIntent()), 3);
				break;
			case R.id.btn_contacts:
				Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				// If starting the picker throws, for example because no app handles the pick, the
				// user sees a toast instead.
				try
				{
				startActivityForResult(intent, 2);
				}
				catch (Exception e)
				{
					App.showToast("选择联系人失败，请允许学途选择你的联系人");
				}
				break;
			case R.id.btn_send:
				sendSms();
				break;
				
			default:
				// Any other id is passed to BaseUI's handler.
				super.onClick(v);
				break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_invite);
		setTitle("邀请同学");
		phoneEdit = (EditText) findViewById(R.id.editText);
		contentEdit = (EditText) findViewById(R.id.content);
		findViewById(R.id.btn_students).setOnClickListener(this);
		findViewById(R.id.btn_contacts).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
	}
}
