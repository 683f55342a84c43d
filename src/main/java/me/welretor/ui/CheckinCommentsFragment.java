/*
 * Shows one check-in with its like summary and comment list, and lets a logged-in user like or
 * unlike it and post comments. onCreate turns the fragment arguments into an Intent, and
 * onCreateView reads the check-in object and id from it: it renders a passed object directly or
 * fetches the check-in by id through an ApiCaller. A user who is not logged in is sent to a join,
 * login or sign-up screen instead. updateCheckinView fills the header and like text, then either
 * loads comments through performGetComments or shows an empty list. The like and comment actions
 * also run through ApiCaller and refresh the screen in their callbacks, and currentUserLikesThis,
 * reset on each render, decides whether the next like action posts or deletes.
 */
package me.welretor.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.welretor.WelreTorApplication;
import me.welretor.JoinActivity;
import me.welretor.LoginActivity;
import me.welretor.R;
import me.welretor.SignUpActivity;
import me.welretor.StateManager;
import me.welretor.action.ApiCaller;
import me.welretor.action.TextCollector;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Checkin;
import me.welretor.api.model.CheckinComment;
import me.welretor.api.services.ResponseException;
import me.welretor.image.ImageResizer;
import me.welretor.ui.phone.CheckinCommentsFragmentActivity;
import me.welretor.util.GoogleAnalyticsSessionManager;
import me.welretor.views.ActivityInfoView;
import me.welretor.views.CommentListAdapter;
import me.welretor.views.DDLinkify;

public  class CheckinCommentsFragment extends BaseFragment {
	
	/**
	 * Extra keys written by createIntent and read back in onCreateView; both sides must use the
	 * same keys.
	 */
	private static final String INTENT_ARG_CHECK_IN_ID = "CHECK_IN_ID";
	private static final String INTENT_ARG_CHECK_IN_OBJECT = "CHECK_IN_OBJECT";
	
	private CheckinCommentsFragmentActivity fActivity;
	private View root;
	
	private Checkin checkin;
	private String checkInId;
	private Intent intent;
	private ActivityInfoView infoView;
	private ListView commentsListView;
	/**
	 * Taken from the server's check-in on every render; performLike reads it to choose between
	 * creating and deleting a like and which progress messages to show.
	 */
	private boolean currentUserLikesThis;
	private ImageResizer mImageWorker;
	/**
	 * Assigned only when the check-in had to be fetched by id, so it is the only caller whose
	 * dialog onPause dismisses; the like, comment and comment-list callers are local variables.
	 */
	private ApiCaller<Checkin> apiCaller;
	private TextView likeText;
	
	
	
	/**
	 * The check-in object may be null, in which case the fragment fetches it from the server using
	 * checkInId.
	 */
	public static Intent createIntent(Context fromActivity, String checkInId, Checkin checkin) {
        Intent intent = new Intent(fromActivity, CheckinCommentsFragmentActivity.class);
        intent.putExtra(INTENT_ARG_CHECK_IN_ID, checkInId);
        intent.putExtra(INTENT_ARG_CHECK_IN_OBJECT, checkin);
        return intent;
    }
	
	   @Override
	    public void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      setHasOptionsMenu(true);
	      // The cast requires the host to be a CheckinCommentsFragmentActivity, otherwise it
	      // throws ClassCastException.
	      fActivity = (CheckinCommentsFragmentActivity) getActivity();
	      // Must run before onCreateView, which reads both extras from this intent.
	      intent=BaseFragmentActivity.fragmentArgumentsToIntent(getArguments());

	      GoogleAnalyticsSessionManager.getInstance(getActivity(), getActivity().getApplication()).trackPageView("/Comments");
	   }
	    
	   @Override
	    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
	            final Bundle savedInstanceState) {
		   fActivity = (CheckinCommentsFragmentActivity) getActivity();
		   
		   if(StateManager.isLoggedIn(fActivity)){
		   root = inflater.inflate(R.layout.comments, container, false);

		   checkin=(Checkin)intent.getSerializableExtra(INTENT_ARG_CHECK_IN_OBJECT);
		   checkInId=intent.getStringExtra(INTENT_ARG_CHECK_IN_ID);
	        // The header is inflated without a parent and added to the list, so it scrolls with
	        // the comments; it is added before any adapter is set, which older Android versions
	        // require.
	        View listHead = LayoutInflater.from(getActivity()).inflate(R.layout.comments_header,null);
	        infoView = (ActivityInfoView) listHead.findViewById(R.id.comments_info);
 
	        likeText = (TextView) listHead.findViewById(R.id.comments_likeText);
	        commentsListView = (ListView) root.findViewById(R.id.comments_list);
	        commentsListView.addHeaderView(listHead);
	        commentsListView.setFocusable(false);
	    
	        // The box is made non-focusable and given a click listener, so tapping it opens the
	        // text dialog from performComment instead of accepting inline typing.
	        EditText commentsText = (EditText) root.findViewById(R.id.comments_editText);
	        commentsText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					performComment(checkInId);
				}
			});
	        commentsText.setFocusable(false);
	        
	        
	        // A null object means no check-in was passed, so it is fetched by id and rendered in
	        // the callback.
	        if(checkin==null){
	        
		        apiCaller=new ApiCaller<Checkin>(fActivity,"get checkin") {
					
					@Override
					protected Checkin callApi(Object... params)
							throws ResponseException {
						Log.d("DD", getClass().getSimpleName()+ "inside call id"+params[0]);
						return ServerApi.getCheckin((String)params[0]);
					}
					
					@Override
					protected void onCallback(Checkin result, Object... params) {
						// Skips rendering when the activity is already finishing, because its
						// views may no longer be usable.
						if(!fActivity.isFinishing()) {
							updateCheckinView(result);
						}
					}
					// Cancelling the load closes the screen, since there is nothing to show
					// without a check-in.
					@Override
					protected void onUserCancelation() {
					
						super.onUserCancelation();
						try {
							fActivity.finish();
						}catch(Exception e) {
							Log.d("DD", "error while finishing chceckin comments activity");
						}
						
					
					}
				};
				
				
				
			apiCaller.doCall(checkInId);
	        }
	        else{
	        	
	        	updateCheckinView(checkin);
	        }
		   }
		   
		   else{
			   
			   // The first entry of this array picks the screen: it is compared with the join,
			   // login and sign-up strings, and if none matches no screen is opened.
			   TypedArray joinConf = getResources().obtainTypedArray(R.array.main_button_join);

				if(getString(R.string.join).compareTo(joinConf.getString(0))==0)
				{
					Intent i = new Intent(fActivity,JoinActivity.class);
					startActivity(i);
					fActivity.finish();	
				}
				else if(getString(R.string.login).compareTo(joinConf.getString(0))==0)
				{
					Intent i = new Intent(fActivity,LoginActivity.class);
					startActivity(i);	
					fActivity.finish();	
				}
				else if(getString(R.string.sign_up).compareTo(joinConf.getString(0))==0)
				{
					Intent signUp = new Intent(fActivity,SignUpActivity.class);
					startActivity(signUp);	
					fActivity.finish();
				}
			   // Returning null leaves the fragment without a view; in the matching cases the
			   // activity is also finishing.
			   return null;
		   
		   }
		   
     return root;
	   }
	   
	   /**
	    * The like text depends on whether the user likes the check-in and the like count. For
	    * example, if the user likes it and the count is 3, the "you and several" string gets 2; if
	    * the user does not like it and the count is 0, the text is hidden.
	    */
	   protected void updateCheckinView(Checkin checkin,boolean isUpdateComments) {
		   final String fullName = checkin.getUser().getUserName();
		   final String firstName = checkin.getUser().getFirstName();
		   final String lastName = checkin.getUser().getLastName();
		   String profileImageUrl = checkin.getUser().getImageUrl();

		// Linkify the userName name to the user details view.
		Spannable span = DDLinkify.linkifyUser(fActivity, firstName, lastName, fullName, checkin.getUser().getUserId());

		// Linkify the business name.
		Spannable placeName = DDLinkify.linkifyBusiness(getActivity(), 
				Html.fromHtml(checkin.getBusiness().getName()).toString(), 
				checkin.getBusiness().getItemId());
		infoView.setPlaceName(placeName,checkin.getBusiness().getTypeImageUrl());
		infoView.setInfo(span, checkin.getNotes(), checkin.getCreated(), checkin.getImages(),WelreTorApplication.getThumNailImageFetcher(getActivity()),checkin.getCheckInAssociations());
		WelreTorApplication.loadImage(fActivity, profileImageUrl, infoView.getImageView(), null);
	     
		int numOfLikes = checkin.getNumOfLikes();
	    
	    currentUserLikesThis = checkin.getCurrentUserLikesThis();
	    fActivity.getActivityHelper().setLikeButtonState(currentUserLikesThis);
	    
	    // update user likes text
	    if(currentUserLikesThis){
	    	likeText.setVisibility(View.VISIBLE);
	    	if(numOfLikes == 1){
	    		// if only user liked
	    		likeText.setText(R.string.comments_you_like);
	    	} else if(numOfLikes == 2){
	    		// if user + 1 other liked
	    		likeText.setText(R.string.comments_you_and_one_like);
	    	} else {
	    		// if user + many likes
	    		likeText.setText(getString(R.string.comments_you_and_several_like, (numOfLikes-1)));
	    	}
	    } else {
	    	likeText.setVisibility(View.VISIBLE);

	    	if(numOfLikes == 1){
	    		likeText.setVisibility(View.VISIBLE);
	    		likeText.setText(R.string.comments_one_like);
	    	} else if(numOfLikes > 1){
	    		likeText.setVisibility(View.VISIBLE);
	    		likeText.setText(getString(R.string.comments_several_like, numOfLikes));
	    	}else{
	    		likeText.setVisibility(View.GONE);
	    	}
	    }
	    
	    // When the flag is false or the check-in has no comments, a new empty adapter replaces the
	    // list, clearing any comments shown.
	    if(isUpdateComments && checkin.getNumOfComments()!=0){
	    	performGetComments(checkin.getCheckInId()); //update comments
	    }else{
	    	updateCommentsList(new ArrayList<CheckinComment>());
	    }
	    

	   }
	
	   /**
	    * Sets the flag from the comment count; the two-argument version checks the count again, so
	    * this behaves like passing true.
	    */
	   protected void updateCheckinView(Checkin result) {
		  
		   boolean isGetComments;
		   if(result.getNumOfComments()!=0){
			   isGetComments=true;
		    }else{
		    	isGetComments=false;
		    }
		 updateCheckinView(result, isGetComments);
		}
	   
	   /**
		 * This method retrieves the most recent comments for this checkin from the server.
		 * @param checkinId checkinId to retrieve comments 
		 */
		protected void performGetComments(String checkinId){
	        ApiCaller<List<CheckinComment>> apiCaller = new ApiCaller<List<CheckinComment>>(fActivity,
	                    "GetCheckinComments",R.string.comments_getting_comments) {

	            @Override
	            protected List<CheckinComment> callApi(Object... params) throws ResponseException {
	                return ServerApi.getCheckinComments((String)params[0]);
	            }

	            @Override
	            protected void onCallback(List<CheckinComment> result, Object... params) {
	            	// Reverses the server's list in place before display, so comments appear in
	            	// the opposite order to the order returned.
	            	Collections.reverse(result);
	            	updateCommentsList(result);
	            }
	            
	            @Override
				protected void onUserCancelation() {
				
					super.onUserCancelation();
					try {
						getActivity().finish();
					}catch(Exception e) {
						Log.d("DD", "error while finishing chceckin comments activity");
					}
					
				
				}



				
	        };
	        
	        apiCaller.doCall(checkinId);
	    }
		/**
		 * Builds a new adapter on every call instead of updating the existing one, so each call
		 * replaces the whole list.
		 */
		protected void updateCommentsList(List<CheckinComment> result){
			 CommentListAdapter adapter =
			            new CommentListAdapter(fActivity,
			                    R.layout.activity_info,result);
			        commentsListView.setAdapter(adapter);
		}
		/*
		 * 
		 * Like Menu Item
		 */
		
		
		@Override
		  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		    inflater.inflate(R.menu.like_menu_items, menu);
		  }

		  @Override
		  public boolean onOptionsItemSelected(MenuItem item) {
		    if (item.getItemId() == R.id.menu_like) {
		      performLike(checkInId);
		    }
		    return super.onOptionsItemSelected(item);
		  }
		  protected void performLike(String checkinId){
			  
			  // Both messages are chosen from the like state before the request is sent, so they
			  // describe the action about to be taken.
			  int resBefore =currentUserLikesThis ? R.string.comments_deleting_like:R.string.comments_posting_like;
			  int resAfter = currentUserLikesThis ? R.string.comments_deleted_like:R.string.comments_posted_like;
			  ApiCaller<Checkin> apiCaller = new ApiCaller<Checkin>(fActivity, "Like", resBefore, resAfter) {
			    
					@Override
					protected Checkin callApi(Object... params) throws ResponseException {
						// The field is read when callApi runs, not when the caller was built;
						// params[1] is cast to Integer, so the user id passed in must box to an
						// Integer.
						return currentUserLikesThis ? ServerApi.deleteLike((String) params[0], (Integer) params[1])
								:ServerApi.createLike((String)params[0], (Integer)params[1]);
					}
					
					@Override
					protected void onCallback(Checkin result, Object... params) {
						super.onCallback(result, params);
						// Passing true reloads the comments after a like change, because the
						// refreshed check-in would otherwise replace the list with an empty one.
						updateCheckinView(result,true);
					}
				};
				apiCaller.doCall(checkinId, StateManager.getUserId(fActivity));
			  }
		  
		  /**
			 * Performs a call to the server to add a comment to this check-in.
			 * 
			 * @param checkInId
			 */
			private void performComment(String checkInId) {

				// Declared final so the text collector below can start it; nothing is sent until
				// the user confirms some text.
				final ApiCaller<Checkin> apiCaller = new ApiCaller<Checkin>(fActivity, "Comment Activity",
						R.string.comments_posting_comment, R.string.comments_posted_comment) {

					@Override
					protected Checkin callApi(Object... params) throws ResponseException {
						return ServerApi.createComment((String) params[0], (Integer) params[1], (String) params[2]);
					}

					@Override
					protected void onCallback(Checkin result, Object... params) {
						super.onCallback(result, params);
						// After posting, only the comment list is fetched again; the header and
						// like text keep the values from the last render.
						performGetComments((String)params[0]);
					}
				};
				
				// show dialog for user to enter text
				TextCollector collector = new TextCollector(fActivity) {
					@Override
					protected void onTextCollected(final String commentText) {
						super.onTextCollected(commentText);
						// post the comment
						apiCaller.doCall(checkInId, StateManager.getUserId(fActivity), commentText);
					}
				};
						
				collector.show(R.string.comments_title, R.string.comments_done, R.string.comments_cancel);
			}
			
			 @Override
			 public void onPause() {
			  // Only the fetch-by-id caller is handled here; any exception from dismissing, such
			  // as when no dialog exists, is logged and ignored so the pause still completes.
			  if(apiCaller!=null){

			  	try{
			  		
			  		apiCaller.getDialog().dismiss();
			  	}catch(Exception e){
			  		
			  		Log.d("DD", getClass().getSimpleName()+ " exception in onpause");
			    	
			  	}
			  }
			  super.onPause();
			 }
}
