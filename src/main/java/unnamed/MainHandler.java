/*
 * Dispatches main-thread messages for MainActivity by their what code. The cases cover dialogs,
 * toasts and progress, the contacts page, the tour and help alert, Facebook and Google client
 * actions, the duplicate check, and reloads of other pager pages. Before any case runs, the
 * fragment at pager position 2 is looked up by tag and stored on the activity, so
 * getDegreesFragment returns the attached fragment or null if that page does not exist yet. Most
 * UI cases first check that the activity is not finishing; dialog and toast data travels in the
 * message's Bundle, and codes without a case are ignored.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import co.selbera.sixdegrees.android.MainActivity;
import co.selbera.sixdegrees.utils.HelpAlert;

import com.facebook.Session;

/**
 * A handler that handles messages posted by child threads, triggered by event
 * listeners on the main thread, or initiated by the system, on the main thread.
 */
public final class MainHandler extends Handler 
{
    
    /**
     * The MainActivity to which this handler is associated.
     */
        MainActivity activity;
    
    /**
     * Creates a new MainHandler for the given MainActivity.
     *
     * @param act The MainActivity to which the handler belongs.
     */
    public MainHandler(final MainActivity act) 
    {
        
        // The activity is held for the handler's lifetime and is the target of every case.
        this.activity = act;
        
    }
    
    /**
     * Handles incoming messages and events, executing the code to handle
     * them.
     *
     * @param msg The Message object passed to the handler.
     */
    @Override
    public final void handleMessage(final Message msg) 
    {
        
        //Look up the current fragment of the third page before every message.
        MainActivity.setDegreesFragment(activity, (ContactsFragment2) activity
                .getSupportFragmentManager()
                        .findFragmentByTag("android:switcher:2131559023:2"));
        
        switch (msg.what) 
        {
            
            case 2: //Show a choice dialog.
                // Nothing is shown on a finishing activity; the title and message come from the
                // Bundle keys "title" and "message".
                if(!activity.isFinishing())
                {
                    Bundle optionsBundle = msg.getData();
                    String title = (String) optionsBundle.get("title");
                    String message = (String) optionsBundle.get("message");
                    MainActivity.showChoiceDialog(activity, title, message);
                }
                break;
    
            case 3: //Dismiss progress dialog.
                if(!activity.isFinishing())
                {
                	activity.dismissProgress();
                }
                break;
    
            case 4: //Show progress dialog.
                if(!activity.isFinishing())
                {
                    Bundle progressBundle = msg.getData();
                    String title = (String) progressBundle.get("title");
                    String message = (String) progressBundle.get("message");
                    MainActivity.showProgress(activity, title, message);
                }
                break;
    
            case 5:
                if (    activity.isFinishing() == true ){
                    
                }     
                break;
    
            case 6: //Show a toast message.
                if(!activity.isFinishing())
                {
                    final Bundle toastBundle = msg.getData();
                    final String toastMessage = (String) (toastBundle.get(
                                                    "message"));
                    // The duration is read from the Bundle key "duration" as an Integer object and
                    // passed as such to showToast.
                    final Integer toastLength = (Integer) (toastBundle.get(
                                                    "duration"));
                    MainActivity.showToast(activity, toastMessage, toastLength);
                }
                break;
    
            case 7: //Show a confirmation dialog.
                if(!activity.isFinishing())
                {
                    final Bundle optionsBundle = msg.getData();
                    final String title = (String) optionsBundle.get("title");
                    final String message = (String) optionsBundle.get(
                                                        "message");
                    MainActivity.showConfirmDialog(activity, title, message);
                }
                break;
                
            case 9: //Start a background sync.
                // The invite page is refreshed right after the background sync starts, without a
                // finishing check.
                MainActivity.getApp(activity).startBackgroundSync();
                {
                    
                    activity.refreshInviteFragment();
                    
                }
                
                break;
    
            case 14: //Reload the notification badge value.
                activity.updateNotificationBadge();
                break;
    
            case 15:
                // Guarded because the tag lookup yields null until the page at position 2 exists.
                if (MainActivity.getDegreesFragment(activity) != null) {
                    MainActivity.getDegreesFragment(activity).refreshList();
                }
                break;
    
            case 16:
                if (MainActivity.getDegreesFragment(activity) != null) {
                    MainActivity.getDegreesFragment(activity).refreshList();
                }
                break;
    
            case 17:
                
                    /* Set the values of the contact tab fragments on
                 * receiving this message.
                 */
                MainActivity.setDegreesFragment(activity, (ContactsFragment2) activity
                        .getSupportFragmentManager()
                                .findFragmentByTag(
                                        "android:switcher:2131559023:2"
                                ));
                
                // Clears the selection on the contacts page, looked up again just before use.
                if (MainActivity.getDegreesFragment(activity) != null) 
                {
                    
                	MainActivity.getDegreesFragment(activity).unselectAll();
                    
                }
                break;
    
            case 18: //Update the activity action bar settings.
                if(!activity.isFinishing())
                {
                    // Only the contacts list is refreshed, and only while the activity is alive.
                    if (MainActivity.getDegreesFragment(activity) != null)
                    MainActivity.getDegreesFragment(activity).refreshList();
                }
                break;
    
            case 19: //Start the tour on the activity.
                // Starting the tour needs a live activity, a visible toolbar, no tour block, and
                // MainActivity on top according to getTopActivityClassName.
                if (!activity.isFinishing() && MainActivity.isToolbarVisible(activity) &&
                        !MainActivity.getApp(activity).tourBlocked && MainActivity.getApp(activity).getTopActivityClassName()
                            .contains("MainActivity")
                ) 
                {

                    // On page 2 with a help alert pending, home tips are added and HelpAlert is
                    // started for "HomeScreen"; this is the only outcome that leaves the tour
                    // unmarked.
                    if (activity.viewPager.getCurrentItem() == 2 &&
                            MainActivity.getUserSettings(activity).isHelpAlertPending()
                    ) 
                    {
                        MainActivity.addHomeTips(activity);
                        
                        final Intent helpAlert = new Intent(
                                activity,
                                HelpAlert.class
                        );
                        
                        helpAlert.putExtra(
                                "SCREEN_NAME",
                                "HomeScreen"
                        );
                        
                        activity.startActivity(helpAlert);
                        break;

                    } 
                	MainActivity.setPendingTour(activity, true);
                    break;
                } 
                // When any start condition fails, the tour is only marked pending.
                MainActivity.setPendingTour(activity, true);
                break;
    
            case 20: // Load from Facebook
                // A connected, open session loads in the background; a connected but unopened
                // session does nothing; a finishing activity or a missing connection opens a new
                // Facebook session.
                if ((!activity.isFinishing()) &&
                        MainActivity.getApp(activity).isFacebookConnected()
                ) {
                    
                    Session session = Session.getActiveSession();
                    if (session != null && session.isOpened()) 
                    {
                        // BatchLoader runs on a new thread and is given this handler.
                        final Thread batchThread = new Thread(
                                new BatchLoader(MainHandler.this)
                        );

                        batchThread.start();
                    }
                    break;
                } 
                MainActivity.openFacebookSession(activity);
                break;
    
            case 22:
                MainActivity.setDegreesFragment(activity, (ContactsFragment2) activity
                        .getSupportFragmentManager()
                        .findFragmentByTag(
                                "android:switcher:2131559023:2"
                        ));
                
                if (MainActivity.getDegreesFragment(activity) != null) 
                {
                    
                	// Resets the contacts page search by passing a null query.
                	MainActivity.getDegreesFragment(activity).setSearchQuery(null, true);
                    
                }

                break;
    
            case 23:
                if (    activity.isFinishing() == true ){
                    
                }
                break;
    
            case 24: //Handle UI settings for version info.
                activity.dismissVersionDialog();
                // The version dialog is dismissed before the top tips are added.
                MainActivity.addTopTips(activity);
                break;
    
            case 25: //Start the contact duplicate check process.
                {

                final DuplicateCheckTask task = new DuplicateCheckTask(
                		activity,
                        true
                );

                // Started from the handler's main thread, where AsyncTask.execute must be called.
                task.execute();

                break;
            
            }
    
            case 33: // Activity status check for login
                if(!activity.isFinishing())
                {
                	MainActivity.loginFacebook(activity);
                }
                break;
    
            case 34: //Connect or reconnect the client.
                // With a help alert pending the client is reconnected, otherwise connected; the
                // choice depends on that setting, not on the client's state.
                if (MainActivity.getUserSettings(activity).isHelpAlertPending()
                ) 
                {
                    
                	activity.reconnectGoogle();
                    break;
                    
                } 
                activity.connectGoogle();
                break;
    
            case 35:
                // disconnect the API client
                activity.disconnectGoogle();
                break;
    
            case 36: //Build, reconnect or query the API client.
                if(!activity.isFinishing())
                {
                    // A Google connection without a client first builds one, so the check below
                    // can find it.
                    if (MainActivity.getApp(activity).isGoogleConnected() &&
                            (activity.apiClient == null)
                    ) 
                    {
                        
                    	activity.buildApiClient();
                        
                    }
                    
                    if (activity.apiClient != null) 
                    {
                        
                        // A connected client loads people; nothing happens when no client exists.
                        if (activity.apiClient.isConnected()) {
                        	activity.loadPeople();
                            break;
                        } 
                        // Also reached when a client was just built above but is not yet
                        // connected.
                        activity.reconnectGoogle();
                        
                    }
                }
                    
                break;
    
            case 37: //Start the tour screen.
                if(!activity.isFinishing())
                {
                    // The tab is read before startTourScreen, so the help alert depends on the
                    // page shown when the message arrived.
                    final int tabSel = activity.viewPager.getCurrentItem();
                    
                    activity.startTourScreen();
                    
                    if ((tabSel == 2) &&
                            MainActivity.getUserSettings(activity).isHelpAlertPending() &&
                            MainActivity.getApp(activity).getTopActivityClassName()
                                    .contains("MainActivity")
                    ) 
                    {
                        final Intent helpAlert = new Intent(
                                activity,
                                HelpAlert.class
                        );
        
                        helpAlert.putExtra("SCREEN_NAME", "HomeScreen");
        
                        activity.startActivity(helpAlert);
    
                    }

                }
                break;
    
            case 38: // Update pending friend requests
                {

                // The home fragment sits at pager position 4; it is absent if that page was never
                // created.
                final HomeFragment homeFrag = (HomeFragment) activity
                        .getSupportFragmentManager()
                        .findFragmentByTag(
                                "android:switcher:2131559023:4"
                        );
                
                if (homeFrag != null) 
                {
                    
                    homeFrag.updateFriendPreviews();
                    
                }

                break;
            }
    
            case 39: // Invite contacts
                if ((!activity.isFinishing()))
                {
                	activity.refreshInviteFragment();
                }
                break;
    
            case 41:
                
                    /* Set the values of the contact tab fragments on
                 * receiving this message.
                 */
                MainActivity.setDegreesFragment(activity, (ContactsFragment2) activity
                        .getSupportFragmentManager()
                        .findFragmentByTag(
                                "android:switcher:2131559023:2"
                        ));
                
                if (MainActivity
                        .getDegreesFragment(activity) != null) 
                {
                    
                	MainActivity
                            .getDegreesFragment(activity)
                            .invertSelection();
                    
                }
                break;
    
            case 45://Trigger a contact synchronization or show the contacts tooltip.
                {

                // With a help alert pending, a contact sync is triggered; otherwise the tour
                // overlay loads a tab icon for index 2 with an empty string.
                if (MainActivity.getUserSettings(activity).isHelpAlertPending()
                ) {
                	MainActivity.triggerSyncContacts(activity);
                    break;
                }
                MainActivity.getTourOverlay(activity)
                        .loadTabIcon(
                                "",
                                2,
                                MainActivity.getTabIndicator(activity)
                        );

                break;
            }
    
            case 46:
                if(!activity.isFinishing())
                {
                    // Reloads the call log on the fragment at pager position 1, if that page
                    // exists.
                    final BrowseFragment callsFrag = (BrowseFragment) activity
                            .getSupportFragmentManager()
                            .findFragmentByTag(
                                    "android:switcher:2131559023:1"
                            );
        
                    if (callsFrag != null) 
                    {
        
                        callsFrag.reloadCallLog();
        
                    }
                }
                break;
    
            case 48: // Refresh the friends fragment
                if (!activity.isFinishing()) 
                {
                    
                	activity.refreshFriendsFragment();
                    
                }
                break;

            default:
                break;
        }
        
    }
    
}
