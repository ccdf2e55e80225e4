/*
 * Signs a user in with Facebook and links the account to a Firestore "Users" document before
 * handing off to the sign-in activity. The login button's callback fetches id, name and email from
 * the Graph API, builds a User, then queries Users by that email. A match reuses its document id;
 * otherwise a new document is added and then updated with its own id. Both paths end in
 * activity.socialLogin with "facebook", while Firestore failures hide the loading view and show a
 * toast. The hosting activity must forward onActivityResult so the callback manager can deliver
 * the login result.
 */
package com.seltania.youraffordablecare.ui.ui_helpers

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot
import com.prisaria.app.R
import com.prisaria.app.models.User
import com.prisaria.app.ui.SignInActivity
import org.json.JSONObject
import java.util.HashMap
import java.util.Random

class FacebookLoginHelper(val activity: SignInActivity): OnSuccessListener<DocumentReference>, OnFailureListener {
    /**
     * Carries the login result from the activity back to the callback registered below, which only
     * happens if onActivityResult here is called.
     */
    private var callbackManager: CallbackManager = CallbackManager.Factory.create()
    private var email = "email"
    private var publicProfile = "public_profile"
    private var fbLoginBtn: LoginButton
    var storeInstance: FirebaseFirestore

    init {
        fbLoginBtn = activity.findViewById(R.id.fbLoginBtn)
        storeInstance = FirebaseFirestore.getInstance()
        // Email access is requested, but the Graph response may still lack it, which is why the
        // email read below falls back to "".
        fbLoginBtn.setPermissions(listOf(email, publicProfile))
        fbLoginBtn.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult?) {
                // A null result gives a null token, which is passed on unchanged to the Graph
                // request.
                fetchUserInfoAndRegister(result?.accessToken);
            }

            // The loading view is only shown after the Graph response arrives, so there is nothing
            // to reset when login is cancelled or fails.
            override fun onCancel() {

            }

            override fun onError(error: FacebookException) {

            }
        })
    }

    private fun fetchUserInfoAndRegister(accessToken: AccessToken?) {
        val request = GraphRequest.newMeRequest(accessToken,
            object: GraphRequest.GraphJSONObjectCallback {
                override fun onCompleted(`object`: JSONObject?, response: GraphResponse?) {
                if (`object` != null) {
                    val fbId: String = (if (`object`.has("id")) `object`.get("id") else "") as String
                    val fbName: String = (if (`object`.has("name")) `object`.get("name") else "") as String
                    val fbEmail: String = (if (`object`.has("email")) `object`.get("email") else "") as String
                    // The picture URL is built from the id alone, so no extra Graph request is
                    // made for the image.
                    val fbPicURL: String = "http://graph.facebook.com/" + fbId + "/picture?type=large"
                    val rng = Random(System.currentTimeMillis())
                    // Gives 0 to 99999, seeded from the current time, to make the generated user
                    // name less likely to clash.
                    val number: Long = rng.nextInt(100000).toLong()
                        user = User("",fbName, fbName, "", fbEmail,"","", "", true, true, true, "", "")
                        user.name = fbName
                        // Takes the first space-separated word of the name and appends the number,
                        // e.g. "Jane Doe" with 4821 gives "Jane4821"; an empty name leaves no
                        // word, so the user name is just the digits.
                        user.userName = (fbName.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.firstOrNull() ?: "")+number
                        user.email = fbEmail
                        user.profileImage = fbPicURL
                        user.bio = ""
                        user.enabled = true
                        user.findable = true
                        user.socialLogin = true

                        activity.loadingView.visibility = View.VISIBLE

                        // Reset for each login so the new listener handles its first event.
                        isDataChecked = false
                        var registration: ListenerRegistration? = null
                        // Only whether any user has this email matters, so one document is enough.
                        registration = storeInstance.collection("Users").whereEqualTo("email", fbEmail).limit(1L)
                            .addSnapshotListener(object : EventListener<QuerySnapshot> {
                                override fun onEvent(
                                    queryDocumentSnapshots: QuerySnapshot?,
                                    e: FirebaseFirestoreException?
                                ) {
                                    if (!isDataChecked) {
                                        checkData(queryDocumentSnapshots, e);
                                        isDataChecked = true
                                    }
                                    // Removing the listener after the first event keeps later
                                    // changes to the matching document from running checkData
                                    // again.
                                    registration?.remove()
                                }
                            })
                }
                }
        })
        val parameters = Bundle()
        // Limits the response to the three keys read in onCompleted.
        parameters.putString("fields", "id, name, email")
        request.parameters = parameters
        request.executeAsync()
    }
        /**
         * Shared across the async steps: set in onCompleted before the query starts, then read by
         * checkData and onSuccess.
         */
        lateinit var user: User
    // The snapshot listener can fire more than once; only the first result of each login is
    // handled, and the listener is then removed
    var isDataChecked = false
    fun checkData(queryDocumentSnapshots: QuerySnapshot?, e: FirebaseFirestoreException?){
        if (queryDocumentSnapshots != null) {
            val list: List<DocumentSnapshot> = queryDocumentSnapshots.documents
            if (list.size > 0) {
                // An existing document means a returning user, so its id is reused and no new
                // document is created.
                user.userId = list[0].id
                activity.socialLogin(user, "facebook")
            } else {
                // This helper's own onSuccess and onFailure handle the result of the add.
                storeInstance.collection("Users").add(user)
                    .addOnSuccessListener (this)
                    .addOnFailureListener (this)

            }
        } else {
            // A null snapshot means the query failed, so the error message is shown instead.
            activity.loadingView.visibility = View.GONE
            Toast.makeText(activity, e?.message, Toast.LENGTH_LONG).show()
        }
    }

    override fun onFailure(exception: Exception) {
        activity.loadingView.visibility = View.GONE
        Toast.makeText(activity, "Failed", Toast.LENGTH_LONG).show()
    }

    /**
     * Called after the add; it stores the generated id in the document's userId field so the saved
     * record matches user.userId.
     */
    override fun onSuccess(documentReference: DocumentReference) {
        user.userId = documentReference.id
        val map: MutableMap<String, Any> = HashMap()
        map["userId"] = documentReference.id
        storeInstance.collection("Users").document(documentReference.id).update(map)
            .addOnSuccessListener {
                activity.socialLogin(user, "facebook")
            }
            .addOnFailureListener {
                activity.loadingView.visibility = View.GONE
                Toast.makeText(activity, "Failed", Toast.LENGTH_LONG).show()
            }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Must be called from the activity's onActivityResult, or the Facebook callback never
        // fires.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    fun callLogin() {
        // Runs the same flow as a tap on the Facebook button.
        fbLoginBtn.performClick()
    }
}
