/*
 * A compound RelativeLayout that shows a list of article previews and, inside a ViewFlipper, a
 * detail pane for one article. loadArticle starts an ArticleFetcherTask that calls the pluggable
 * ArticleFetcher off the UI thread, stores the returned list in mArticles and sends message 0, so
 * messageHandler hands it to NewsAdapter and hides the progress bar. Clicking a row fetches that
 * article's content URL with msg 2; the first article returned becomes mCurrentArticle, and
 * showArticle fills the detail pane and flips to it. mInArticleView records which pane is showing;
 * back() or a single tap on the detail scroll view flips back to the list. setArticleFetcher must
 * be called before any load, because a null fetcher throws inside doInBackground, the catch turns
 * that into a null result, and the no-data toast is shown.
 */
package it.fw.mktg.web.fwwidget.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import it.fw.mktg.web.fwwidget.R;
import it.fw.mktg.web.fwwidget.core.adapters.BusyAdapter;
import it.fw.mktg.web.fwwidget.core.article.Article;
import it.fw.mktg.web.fwwidget.core.remoteimage.SafeBitmapDownloader;
import it.fw.mktg.web.fwwidget.core.remoteimage.WebImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Article viewer Widget
 */
public class ArticleViewer extends RelativeLayout implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener

{		
	/**
	 * Message 1 makes this visible when a fetch starts, and every finished or failed fetch hides
	 * it again.
	 */
	private ProgressBar mProgressBar;
	/**
	 * showNext moves from the list to the article pane and showPrevious moves back; hasHistory
	 * depends on these calls staying in pairs.
	 */
	private ViewFlipper mViewSwitcher;
	
	// List
	private ListView mListViewArticle;
	//layout inflater used for custom elements.
	private LayoutInflater mInflater;
	private NewsAdapter mNewsAdapter;
	/**
	 * Read by onItemClick to find the clicked article, and replaced with a new list after each
	 * successful feed load.
	 */
	private List<Article> mArticles;
	//Init gesture
	private GestureDetector gestureDetector;
    private View.OnTouchListener gestureListener;
	
	
	//Article Preview
	private WebImageView 	mArticleImage; 
	private TextView 		mArticleTitle;
	private TextView 		mArticleBody;
	private TextView 		mArticleAbstract;
	private ScrollView		mScrollViewArticle;
	//Flag to decide if we are in article view or not
	private boolean 		mInArticleView=false;
	//to play animations
	private Animation mPushLeftIn;
	private Animation mPushLeftOut;

    private Animation mPushRightIn;
    private Animation mPushRightOut;
	
	///Private reference to current selected article;
	private Article mCurrentArticle;
	
	private OnItemClickListener mArtClickListener;
	
	
	/**
	 * Built on the thread that constructs the view, so handleMessage runs on the UI thread: 0
	 * means the list is loaded, 1 means loading has started, 2 means an article is loaded, and any
	 * other value is ignored.
	 */
	private Handler messageHandler=new Handler()
	{
		@Override public void handleMessage(Message msg)
		{
			if (msg.what==0) {
				// The adapter still holds the list it got in setup, so the new mArticles reference
				// has to be passed to it before notifying.
				mNewsAdapter.setData(mArticles);
				
				mNewsAdapter.notifyDataSetChanged();
				mProgressBar.setVisibility(View.GONE);
			}
			else if (msg.what==1)//start loading
				mProgressBar.setVisibility(View.VISIBLE);
			else if (msg.what==2) 
			{
				showArticle(mCurrentArticle);
				mProgressBar.setVisibility(View.GONE);				
			}
			
		}
	};
	
	

	/// Fetches articles in background; msg selects the handler message sent on completion
	private class ArticleFetcherTask extends AsyncTask<String, Void, List<Article> >
	{
		/**
		 * Set to 0 for a feed list or 2 for a single article, and it must be set before execute
		 * because onPostExecute sends it as the handler message.
		 */
		protected int msg=0;
		
		protected List<Article>  doInBackground(String... options)
		{
			// Stays null when the fetcher throws, and onPostExecute treats null as a failed fetch.
			List<Article> articles=null;
			try
			{
				// Only the first URL passed to execute is used.
				articles= mArticleFetcher.doInBackground(options[0]);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}			
			
			return articles;
		}
		
		
		
		protected void onPostExecute(List <Article> articles)
		{
			// Runs on the UI thread, so the field is written before the handler reads it. A failed
			// fetch, or an article fetch with nothing in it, keeps the screen as it is.
			if (articles==null || (msg==2 && articles.isEmpty())) {
				mProgressBar.setVisibility(View.GONE);
				Toast.makeText(getContext() ,getContext().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
				return;
			}
			if (msg!=2)
				mArticles=articles;
			else
				mCurrentArticle=articles.get(0);
			messageHandler.sendEmptyMessage(msg);
		}
		
		

		@Override protected void onPreExecute (  )  
		{			
			// Runs on the UI thread before doInBackground, so the progress bar is visible while
			// the fetch is running.
			messageHandler.sendEmptyMessage(1);			 
		}
		
		 
	
	}
	
	public ArticleViewer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		mInflater = LayoutInflater.from(context);
		// mInflater must be assigned before this, because setup inflates the layout with it.
		setup();
	}

	/** 
	 * Load article preview, article list is refreshed
	 * @param feedUrl : url of the feed that contains the list of previews
	 */
	public void loadArticle (String feedUrl)
	{
		// A new task is created for every load, because an AsyncTask instance can be executed only
		// once.
		ArticleFetcherTask task=new ArticleFetcherTask();
		task.execute(new String[]{feedUrl});
	}
	/** 
	 * Add listener for clicked articles on the current preview list
	 */
	public void setOnArticleClickListener(OnItemClickListener listener)
	{
		mArtClickListener=listener;
	}
	
	
	
	private void setup()
	{
		
		// Passing this as the root attaches the inflated views to this layout, which is what lets
		// the findViewById calls below find them.
		mInflater.inflate(R.layout.newslist, this);
		mListViewArticle=(ListView) findViewById(R.id.ListViewArticleList);
		mProgressBar=(ProgressBar)findViewById(R.id.ProgressBar01);
		mViewSwitcher=(ViewFlipper)findViewById(R.id.ViewSwitcher01);
		mArticleTitle=(TextView)findViewById(R.id.TextViewArticleTitle);
		mArticleAbstract=(TextView)findViewById(R.id.TextViewArticleAbstract);
		mArticleBody=(TextView)findViewById(R.id.TextViewArticleBody);
		mArticleImage=(WebImageView)findViewById(R.id.ImageViewArticleImage);
		mScrollViewArticle=(ScrollView)findViewById(R.id.ScrollView01);
		
		// Starts as an empty list so the adapter and onItemClick never see null before the first
		// load finishes.
		mArticles=new ArrayList<Article>();
		mListViewArticle.setDivider(super.getContext().getResources().getDrawable(R.drawable.linea));
		mListViewArticle.setOnScrollListener(this);
		mListViewArticle.setOnItemClickListener(this);
		
		mNewsAdapter=new NewsAdapter(super.getContext(), mArticles, R.layout.article_row, R.id.ImageView01, R.id.TextView01, R.id.TextView02, -1);
		mNewsAdapter.setBitmapdownloader(new SafeBitmapDownloader(90, 90));
		mListViewArticle.setAdapter(mNewsAdapter);
		//Attach handler when we need to load the article image
		mArticleImage.setOnWebImageDownloadListener(new WebImageView.OnWebImageDownload()
		{
			
			@Override public void onImageDownloadCancelled(WebImageView sender)
			{ 
				
			}
			@Override public void onImageAttached(WebImageView sender)
			{
				
			}
			
			@Override public void onDownloadStart(WebImageView sender)
			{
				// Clears the previous article's picture so it is not shown while the new image
				// downloads.
				sender.setImageDrawable(null);
			}
			
			@Override public void onDownloadEnd(WebImageView sender)
			{ 
				
			}
		});
		
		//Init view switcher
        mPushRightIn = AnimationUtils.loadAnimation(getContext(), R.anim.push_right_in);
        mPushRightOut = AnimationUtils.loadAnimation(getContext(), R.anim.push_right_out);
        mPushLeftIn = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_in);
        mPushLeftOut = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
		
		//Init gesture 
		gestureDetector = new GestureDetector(new MyGestureDetector());
        // Forwards each touch to gestureDetector and returns its result as the consumed flag.
        gestureListener = new View.OnTouchListener() { public boolean onTouch(View v, MotionEvent event) { return gestureDetector.onTouchEvent(event); } };
        // Only the article scroll view gets this listener, so a tap can go back only from the
        // detail pane.
        findViewById(R.id.ScrollView01).setOnTouchListener(gestureListener);
        
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }
	public void onScrollStateChanged(AbsListView view, int scrollState) { }
	
	//generated on click to activate the article
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The row id, not the position, is used as the index into mArticles.
		Article article=mArticles.get((int)id);
		if (article!=null)
		{
			
			String articleUrl=mArticles.get((int)id).getContentUrl();
			
			ArticleFetcherTask task=new ArticleFetcherTask();
			
			// Marks this task as a single-article fetch, so onPostExecute keeps only the first
			// result and sends message 2.
			task.msg=2;
			task.execute(new String[]{articleUrl});
		} else
			Toast.makeText(getContext() ,getContext().getString(R.string.no_data), Toast.LENGTH_SHORT).show();			
		
		//Notify listener of the clicked article
		if (mArtClickListener!=null) mArtClickListener.onItemClick(this, article);
	}
	
	/* Minimal gesture handling: a single tap goes back to the list */
	private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener
	{
	
		@Override
        public boolean onSingleTapUp(MotionEvent e)
        {
			if (mInArticleView)
				back();		
            
           return super.onSingleTapUp(e);
        }		
		 
	};
	
	/** Shows the given article in the detail view
	 * @param article : the article object containing all data
	 * 
	 */
	private void showArticle(final Article article)
	{
		// Set first so that a tap or back() works as soon as the pane starts to flip.
		mInArticleView=true;
		// Clearing the text first stops the previous article from showing while the new HTML is
		// parsed.
		mArticleTitle.setText("");
		mArticleAbstract.setText("");
		mArticleBody.setText("");
		// Html.fromHtml runs on a worker thread, and the results are posted back through
		// mArticleAbstract because the views may only be changed on the UI thread.
		new Thread(new Runnable()
		{
			public void run()
			{
				final Spanned subtitleText=Html.fromHtml(article.getSubtitle()); 
				final Spanned bodyText= Html.fromHtml(article.getBody()); 
				final Spanned titleText= Html.fromHtml(article.getTitle());
				mArticleAbstract.post(new Runnable()
				{
					public void run()
					{
						mArticleTitle.setText(titleText);
						mArticleAbstract.setText(subtitleText);
						mArticleBody.setText(bodyText);
						mArticleBody.append("\n\n");
					}
				});
			}
		  }).start();
		
	    
	    mArticleImage.setRemoteUrl(article.getImageUrl());	
		//scroll to to 0;
		mScrollViewArticle.scrollTo(0, 0);
		//animate
		mViewSwitcher.setInAnimation(mPushLeftIn);
        mViewSwitcher.setOutAnimation(mPushLeftOut);
        mViewSwitcher.showNext();
		
	}
	
	public boolean hasHistory()
	{
		// True while the detail pane is shown, so a host can call back() instead of leaving the
		// screen.
		return mInArticleView;
	}
	
	/**
	 * Back to preview list 
	 */
	public void back(){
		// The guard stops a second back() from flipping past the list.
		if(mInArticleView)
		{
			mInArticleView=false;
			mViewSwitcher.setInAnimation(mPushRightIn);
	        mViewSwitcher.setOutAnimation(mPushRightOut);
	        mViewSwitcher.showPrevious();
		}
	}

	public interface OnItemClickListener
	{
		public void onItemClick(ArticleViewer articleViewer, Article article);
		
	}
	
	
	/// News list adapter
	static  class  NewsAdapter extends BusyAdapter
	{
		/**
		 * Static, so every adapter shares one formatter, and each constructor sets its time zone
		 * again.
		 */
		private static SimpleDateFormat dfm=new SimpleDateFormat("dd/MM/yy HH:mm");

		public NewsAdapter(Context context, List <?> data,int layoutID, int iconID,int text1ID,int text2ID,int text3ID)
		{
			super(context, data, layoutID, iconID, text1ID,text2ID, text3ID);
			dfm.setTimeZone(TimeZone.getTimeZone("Europe/Rome")); 
		}

		
		public void bindValue(BusyAdapter.DataWrapper wrapper, Object currentItem, View convertView)
		{
			Article article=(Article)currentItem;
			// The timestamp is in seconds, so 1,000 becomes 1,000,000 ms, and the 1000L factor
			// keeps the multiplication in long arithmetic.
			Date d=new Date(article.getTimestamp()*1000L);
			wrapper.mText_1.setText(dfm.format(d));
			wrapper.mText_2.setText(article.getTitle());
			
			

			//Attach handler when we need to load the image
			wrapper.mIcon.setOnWebImageDownloadListener(new WebImageView.OnWebImageDownload()
			{
				
				@Override public void onImageDownloadCancelled(WebImageView sender)
				{
					// Clearing the tag drops any thumbnail URL that was stored while the list was
					// busy.
					sender.setTag(null);
				}
				@Override public void onImageAttached(WebImageView sender)
				{
					sender.setTag(null);
				}
				
				@Override public void onDownloadStart(WebImageView sender)
				{
					sender.setImageDrawable(null);
				}
				
				@Override public void onDownloadEnd(WebImageView sender)
				{
					sender.setTag(null);
				}
			});
			
			// When the list is not busy, the thumbnail is requested at once; otherwise the row
			// shows its loader and the URL is kept for later.
			if (!isBusy())
			{
				toggleLoader(convertView, false);
				wrapper.mIcon.setRemoteUrl(article.getThumbUrl());
			}
			else 
			{
				 // while busy, keep the url in the tag to load it later
				 toggleLoader(convertView, true);	
				 wrapper.mIcon.setTag(article.getThumbUrl());
			} 
			
		}
		
		public void setData( List<?> data)
		{
			// Replaces the reference without copying, so later changes to the caller's list show
			// up in the adapter.
			super.mData=data;
		}
	}
	
	
	public ArticleFetcher getArticleFetcher()
	{
		return mArticleFetcher;
	}

	/* The article fetcher*/
	public static interface ArticleFetcher
	{
		public List <Article> doInBackground(String feed);
	}
	
	/**
	 * Must be set through setArticleFetcher before loadArticle or a row click, or every fetch ends
	 * with the no-data toast.
	 */
	private ArticleFetcher mArticleFetcher;

	public void setArticleFetcher(ArticleFetcher articleFetcher)
	{
		mArticleFetcher=articleFetcher;
	}
}
