/*
 * Lets a signed-in user create an item under the topic given by the "topicId" extra. The Add
 * button stays disabled until both title and description have text, rechecked on every edit.
 * performAddItem sends the fields through ApiCaller to ServerApi.createItem, and on success opens
 * HyveFragmentActivity with the returned item under TOPIC_ARGS and closes this form.
 */
package me.welretor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import me.welretor.action.ApiCaller;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Item;
import me.welretor.api.services.ResponseException;
import me.welretor.ui.phone.HyveFragmentActivity;

public class NewItemActivity extends Activity {

	private static final int DIALOG_CATEGORIES_ID = 1;
	private static final String TOPIC_ARGS = "TOPIC_ARGS";

	private TextView txtTitle;
	private TextView txtDescription;
	private Button btnAdd;
	private String topicId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getStringExtra gives null when the extra is absent, and that value is sent to the server
		// unchanged.
		topicId = getIntent().getStringExtra("topicId");
		setContentView(R.layout.new_item);

		Button btnBack = (Button) findViewById(R.id.new_item_backButton);
		btnBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		btnAdd = (Button) findViewById(R.id.new_item_add);
		btnAdd.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				performAddItem();
			}
		});

		// Create Listener for assessing user's inputs
		TextWatcher textWatcher = new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {
				checkAddState();
			}
		};

		txtTitle = (TextView) findViewById(R.id.new_item_nameTxt);
		txtTitle.addTextChangedListener(textWatcher);

		txtDescription = (TextView) findViewById(R.id.new_item_descriptionTxt);
		txtDescription.addTextChangedListener(textWatcher);

		// Checked once at start so the button begins disabled while both fields are empty.
		checkAddState();
	}

	/**
	 * Both fields must be non-empty; whitespace alone counts as text.
	 */
	protected void checkAddState() {
		boolean addEnabled = true;
		if ((txtTitle.getText() == null || txtTitle.getText().length() == 0)) {
			addEnabled = false;
		}
		if ((txtDescription.getText() == null || txtDescription.getText().length() == 0)) {
			addEnabled = false;
		}
		if (addEnabled) {
			btnAdd.setEnabled(true);
		} else {
			btnAdd.setEnabled(false);
		}

	}

	/*
	 * Submits the new item to the Server Api through an ApiCaller and opens
	 * the created item when it is returned.
	 */
	protected void performAddItem() {
		String title = txtTitle.getText().toString();
		String details = txtDescription.getText().toString();
		ApiCaller<Item> caller = new ApiCaller<Item>(this, "Add ", "Creating ...", "") {

			protected Item callApi(Object... params) throws ResponseException {
				return ServerApi.createItem((String) params[0], (String) params[1], (String) params[2], (String) params[3]);
			}

			protected void onCallback(Item result, Object... params) {
				Log.d("DD", result.getDescription());
				Intent intent = new Intent(NewItemActivity.this, HyveFragmentActivity.class);
				// The whole returned item is passed to the next screen under TOPIC_ARGS.
				intent.putExtra(TOPIC_ARGS, result);
				startActivity(intent);
				// Finishing means going back from the created item skips this form.
				finish();
			}
		};
		// Only the description has & escaped, e.g. "A&B" becomes "A&amp;B". The argument order is
		// title, details, user name, topic id, matching the indices in callApi. A signed-in user
		// is required here.
		caller.doCall(title, details.replace("&", "&amp;"), WelreTorApplication.getUser(getApplicationContext()).getUserName(), topicId);
	}

}
