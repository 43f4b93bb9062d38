/*
 * Logs a user into the myBox service and shows the article list fetched with the token that the
 * login returns. onCreate reads the list and home URLs from the intent, then shows a first-run
 * info dialog, a login dialog, or starts the login task at once. MyBoxLogintask gets a token off
 * the UI thread, stores it in mToken and reads the user profile, and its onPostExecute either
 * loads the list into ArticleViewer or reopens the login dialog. ArticleViewer pulls articles
 * through ArticleFetchWrapper into fetchArticles, which sends the shared mToken, so the list is
 * loaded only after a login has succeeded.
 */
package it.fw.mktg.web.fwwidget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import it.fw.mktg.web.fwwidget.core.article.Article;
import it.fw.mktg.web.fwwidget.core.article.MyBoxArticleParser;
import it.fw.mktg.web.fwwidget.core.mybox.MyBox;
import it.fw.mktg.web.fwwidget.core.mybox.MyBoxUser;
import it.fw.mktg.web.fwwidget.core.mybox.MyBoxUserParser;
import it.fw.mktg.web.fwwidget.widget.ArticleViewer;

import java.net.URL;
import java.util.List;

/**
 * The Class that performs login to the myBox service and shows the myBox content
 *
 * 
 */
public class MyBoxActivity extends StandardNetworkActivity
{

	/**
	 * Tracking path prefix; an article click tracks it with "read" appended.
	 */
	private static String TRACK_ID = "/services/mybox/";
	private String mMyboxHome;

	private String mMyboxListUrl;

	private MyBox myStore;

	/**
	 * Written by the login task on its background thread and read by fetchArticles; it is set only
	 * when getToken returns non-null and saveData does not throw.
	 */
	private String mToken;
	private MyBoxUser myMyBoxUser;
	private TextView myMyBoxTextView;

	/**
	 * Dialog buttons post here instead of acting directly: what 0 finishes the activity, what 1
	 * opens an empty login dialog, and other values are ignored.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0)
				finish();
			else if (msg.what == 1)
				doLogin();
		}
	};

	private ArticleViewer mArticleViewer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.mybox);
		// The intent must carry extras holding "myboxList" and "myboxHome"; with no extras this
		// bundle is null.
		Bundle extras = getIntent().getExtras();
		
		mMyboxListUrl = extras.getString("myboxList");
		mMyboxHome = extras.getString("myboxHome");
				
		myMyBoxTextView = (TextView) findViewById(R.id.TextViewMyBox);
		myStore = new MyBox(this);
		
		//
		// Initialize ArticleViewer listener
		//
		mArticleViewer = (ArticleViewer) findViewById(R.id.ArticleViewer);
		mArticleViewer.setArticleFetcher(new ArticleFetchWrapper());
		mArticleViewer.setOnArticleClickListener(new ArticleViewer.OnItemClickListener() {

			@Override
			public void onItemClick(ArticleViewer view, Article article) {
				trackPage(TRACK_ID + "read", true);
			}
		});
		
		trackPage(TRACK_ID, true);

		// The first-run flag is cleared right after the dialog is shown, so the next launch skips
		// the dialog even if the user pressed Cancel. A saved account starts the task with two
		// null arguments.
		if (myStore.isFirstTime()) {
			doFirstBox();
			myStore.setFirstTime(false);
		} else if (!myStore.accountIsSaved())
			doLogin();
		else
			new MyBoxLogintask().execute(null, null);

	}

	
	/**
	 * Not cancelable, so the user must choose Next (opens login) or Cancel (closes the activity).
	 */
	private void doFirstBox() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();

		alertDialog.setTitle("FASTWEB Servizio MYBOX");
		alertDialog.setMessage(Html.fromHtml(getString(R.string.mybox_info)));
		alertDialog.setCancelable(false);

		alertDialog.setButton(getString(R.string.common_next), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				messageHandler.sendEmptyMessage(1);
			}
		});
		alertDialog.setButton2(getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				messageHandler.sendEmptyMessage(0);
			}
		});

		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
			}
		});

		alertDialog.show();

	}

	private void doLogin() {
		doLogin(null, null);
	}

	/**
	 * Null arguments give an empty form. The Cancel button closes the activity only when both are
	 * null, so cancelling from the edit menu keeps the list shown.
	 */
	private void doLogin(String savedUsr, String savedPass) {

		LayoutInflater inflater = LayoutInflater.from(this);
		final View loginView = inflater.inflate(R.layout.login_dialog_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(loginView);
		AlertDialog alertDialog = builder.create();
		alertDialog.setCancelable(false);

		alertDialog.setTitle(getString(R.string.mybox_dialog_title));

		CheckBox chbox = (CheckBox) loginView.findViewById(R.id.CheckBoxShowPass);
		final EditText username = (EditText) loginView.findViewById(R.id.EditTextUsername);
		final EditText password = (EditText) loginView.findViewById(R.id.EditTextPassword);

		username.setSingleLine(true);
		password.setSingleLine(true);

		if (savedUsr != null)
			username.setText(savedUsr);
		if (savedPass != null) {
			password.setText(savedPass);
		}

		password.setTransformationMethod(PasswordTransformationMethod.getInstance());

		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.common_ok), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				// Username and password become params[0] and params[1] of the task.
				new MyBoxLogintask().execute(username.getText().toString(), password.getText().toString());
				dialog.dismiss();
			}
		});

		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.common_cancel), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				if (savedUsr == null && savedPass == null)
					finish();
			}
		});

		alertDialog.show();

		final Button btnOk = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
		// OK starts disabled even when the fields are prefilled. Each watcher checks only its own
		// field, so typing "a" as username enables OK while the password is still empty, and
		// clearing the password then disables it.
		btnOk.setEnabled(false);

		username.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					btnOk.setEnabled(true);
				} else {
					btnOk.setEnabled(false);
				}

			}
		});

		password.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					btnOk.setEnabled(true);
				} else {
					btnOk.setEnabled(false);
				}

			}
		});

		// Checked shows the password in plain text; unchecked masks it again.
		chbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked)
					password.setTransformationMethod(null);
				else
					password.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}

		});

	}

	private class MyBoxLogintask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			// Runs off the UI thread; a null result means the login failed.
			String res = myStore.getToken(params[0], params[1]);

			if (res != null)
				try {
					myStore.saveData();
					mToken = res;

					// A profile failure is printed and swallowed, leaving myMyBoxUser unchanged;
					// res is still returned, so the login counts as a success.
					MyBoxUserParser userParser = new MyBoxUserParser(new URL(mMyboxHome));
					userParser.setToken(mToken);
					myMyBoxUser = userParser.parseuser();

				} catch (Exception e) {
					e.printStackTrace();
				}

			return res;

		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread, so it may touch views and start dialogs.
			setProgressBarIndeterminateVisibility(false);
			setTitle("FASTWEB - MYBOX -");
			if (result == null) {
				Toast.makeText(MyBoxActivity.this, getString(R.string.mybox_login_failed), Toast.LENGTH_SHORT).show();
				// Reopens an empty form, so failures loop until the user logs in or cancels.
				MyBoxActivity.this.doLogin();
			} else {
				// Saves again after the background save, on the UI thread this time.
				myStore.saveData();
				mArticleViewer.loadArticle(mMyboxListUrl);
				// The profile fetch can fail after a good login: the welcome is then left out.
				if (myMyBoxUser != null) {
					String welcome = String.format(getString(R.string.mybox_welcome), myMyBoxUser.getNickName());
					myMyBoxTextView.setText(Html.fromHtml(welcome));
				}
			}
		}

		@Override
		protected void onPreExecute() {
			setTitle(getString(R.string.mybox_login_in_progress));
			setProgressBarIndeterminateVisibility(true);
		}

	}

	/**
	 * Called through ArticleFetchWrapper from wherever ArticleViewer runs its fetch. Any
	 * exception, including a malformed URL, returns null instead of a list.
	 */
	private List<Article> fetchArticles(String url) {
		List<Article> articles = null;
		try {
			MyBoxArticleParser parser = new MyBoxArticleParser(new URL(url));
			parser.setToken(mToken);
			articles = parser.parse();
		} catch (Exception e) {
			// a failed fetch yields null
		}
		return articles;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mybox, menu);
		return true;
	}

	private void refreshData() {
		mArticleViewer.loadArticle(mMyboxListUrl);
	}

	/**
	 * Returns false for items not in the mybox menu, so other handlers may process them.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.refresh:
			refreshData();
			return true;
		case R.id.edit_data:
			// Prefills the stored account; Cancel here keeps the activity open.
			doLogin(myStore.getUsername(), myStore.getPassword());
			return true;
		case R.id.del_data:
			delMyBoxdata();
			return true;
		case R.id.info:
			showMyBoxInfo();
			return true;

		}
		return false;
	}

	/**
	 * After deletion the empty login dialog opens, and Cancel there closes the activity.
	 */
	private void delMyBoxdata() {

		AlertDialog alertDialog = new AlertDialog.Builder(this).create();

		alertDialog.setTitle(getString(R.string.mybox_dialog_title));
		alertDialog.setMessage(getString(R.string.mybox_confirm_del));
		alertDialog.setButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				myStore.deleteData();
				doLogin();

			}
		});
		alertDialog.setButton2(getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		});
		alertDialog.show();
	}

	private void showMyBoxInfo() {

		AlertDialog alertDialog = new AlertDialog.Builder(this).create();

		alertDialog.setTitle(getString(R.string.mybox_dialog_title));
		alertDialog.setMessage(Html.fromHtml(getString(R.string.mybox_info_2)));
		alertDialog.setCancelable(true);

		alertDialog.setButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

			}
		});
		
		alertDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the viewer's page history; only with no history does the
		// default action run.
		if (keyCode == KeyEvent.KEYCODE_BACK && mArticleViewer.hasHistory()) {
			mArticleViewer.back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Lets ArticleViewer fetch pages through this activity's token-bearing parser.
	 */
	private class ArticleFetchWrapper implements ArticleViewer.ArticleFetcher
	{

		@Override
		public List<Article> doInBackground(String url) {
			return fetchArticles(url);
		}

	}
}
