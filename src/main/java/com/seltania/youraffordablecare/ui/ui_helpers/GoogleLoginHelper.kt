/*
 * Runs Google sign-in for a SignInActivity and links the Google account to a document in the
 * Firestore "Users" collection. callLogin starts the sign-in screen, and the activity must pass
 * its result to onActivityResult here. That method builds a User in the shared user field and
 * looks up a document with the same email. A match supplies the document id; with no match a new
 * document is added, and this class's own onSuccess and onFailure handle the add. Both successful
 * paths end in activity.socialLogin with "google", and failures after the loading view is shown
 * hide it again.
 */
package com.seltania.youraffordablecare.ui.ui_helpers

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.view.View
import android.widget.Toast
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot
import com.prisaria.app.models.User
import com.prisaria.app.ui.SignInActivity
import java.util.HashMap
import java.util.Random

/**
 * The class is its own listener for the Firestore add in checkData, so user must already be set
 * when those callbacks run.
 */
class GoogleLoginHelper(private val activity: SignInActivity) : OnSuccessListener<DocumentReference>,
    OnFailureListener {

    /**
     * callLogin and onActivityResult must use the same code; any other code, or a cancelled
     * sign-in, goes to the failure toast branch.
     */
    private val signInRequestCode: Int = 100
    /**
     * Reset before each lookup so each sign-in runs checkData only once, even if the snapshot
     * listener fires more than once.
     */
    private var isDataChecked: Boolean = false
    /**
     * Email is requested because the Firestore lookup and the stored user are keyed by it.
     */
    private var gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestEmail()
        .build()
    /**
     * Set only in onActivityResult; reading it in checkData or onSuccess before then would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var user: User
    private val mGoogleSignInClient = GoogleSignIn.getClient(activity, gso)
    private val storeInstance = FirebaseFirestore.getInstance()


    fun callLogin() {
        Toast.makeText(activity, "call login", Toast.LENGTH_SHORT).show()
        val signInIntent: Intent = mGoogleSignInClient.signInIntent
        // The result reaches the activity, which has to forward it to onActivityResult below.
        activity.startActivityForResult(signInIntent, signInRequestCode)

    }


    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == signInRequestCode && resultCode == RESULT_OK) {
            Toast.makeText(activity, "HelperOnActivityResult", Toast.LENGTH_SHORT).show()
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // Throws ApiException when sign-in failed, which the catch turns into a toast.
                val result = task.getResult(ApiException::class.java)
                if (result != null) {

                    user = User(
                        "",
                        result.displayName,
                        result.displayName,
                        "",
                        result.email ?: "",
                        "",
                        result.photoUrl?.toString(),
                        "",
                        true, true, true, "", ""
                    )

                    // The suffix is 0..99999 and goes after the first word of the display name.
                    // For "A B" with 4821 drawn, userName is "A4821". A null or blank display name
                    // gives just "4821".
                    val ran = Random(System.currentTimeMillis()).nextInt(100000)
                    user.name = result.displayName
                    user.userName = (result.displayName?.split(" ".toRegex())?.dropLastWhile { it.isEmpty() }?.firstOrNull()
                        ?: "") + ran
                    user.email = result.email
                    user.profileImage = result.photoUrl?.toString()
                    user.socialLogin = true


                    activity.loadingView.visibility = View.VISIBLE
                    // Each sign-in handles the first answer of its own lookup, then stops listening.
                    isDataChecked = false
                    // Declared before it is assigned so the listener lambda can refer to it and
                    // remove itself.
                    var registration: ListenerRegistration? = null
                    registration = storeInstance.collection("Users")
                        .whereEqualTo("email", result.email)
                        .limit(1)
                        .addSnapshotListener { queryDocumentSnapshots, e ->
                            if (!isDataChecked) {
                                checkData(queryDocumentSnapshots, e)
                                isDataChecked = true
                            }
                            // Removing after the first answer keeps later changes to the matched
                            // document from starting another login.
                            registration?.remove()
                        }
                }
            } catch (ex: ApiException) {
                // The ApiException status code indicates the detailed failure reason.
                Toast.makeText(activity, ex.message, Toast.LENGTH_LONG).show()
            }
        } else {
            Toast.makeText(activity, "On Activity Failure", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * A null snapshot (listener error) shows the error and hides the loading view.
     */
    private fun checkData(queryDocumentSnapshots: QuerySnapshot?, e: FirebaseFirestoreException?) {
        if (queryDocumentSnapshots != null) {
            // An existing account reuses its document id and needs no write before logging in.
            if (queryDocumentSnapshots.documents.size > 0) {
                user.userId = queryDocumentSnapshots.documents[0].id
                activity.socialLogin(user, "google")
            } else {
                // A new user is stored as a new document; the result goes to onSuccess or
                // onFailure of this class.
                storeInstance.collection("Users")
                    .add(user)
                    .addOnSuccessListener(this)
                    .addOnFailureListener(this)
            }
        } else {
            activity.loadingView.visibility = View.GONE
            Toast.makeText(activity, e?.message, Toast.LENGTH_LONG).show()
        }
    }


    /**
     * Reached only when adding the new user document fails, so the loading view is hidden to let
     * the user try again.
     */
    override fun onFailure(exception: Exception) {
        activity.loadingView.visibility = View.GONE
        Toast.makeText(activity, "Failure Called", Toast.LENGTH_LONG).show()
    }

    /**
     * Firestore chose the id during add. Writing it back stores it in the document's "userId"
     * field. The user is signed in to the app's server only after that update succeeds.
     */
    override fun onSuccess(documentReference: DocumentReference) {
        Toast.makeText(activity, "OnSuccess called", Toast.LENGTH_LONG).show()
        // Set on the local user too, so socialLogin receives the id without reading the document
        // back.
        user.userId = documentReference.id
        val map: MutableMap<String, Any?> = HashMap()
        map["userId"] = documentReference.id
        storeInstance.collection("Users")
            .document(documentReference.id)
            .update(map)
            .addOnSuccessListener(object : OnSuccessListener<Void>{
                override fun onSuccess(aVoid: Void?) {
                    Toast.makeText(activity, "Onsuccess within storeInstance called", Toast.LENGTH_LONG).show()
                    activity.socialLogin(user, "google")
                }
            })
            .addOnFailureListener(object : OnFailureListener{
                // The document exists at this point but its "userId" field was not written, and no
                // login happens.
                override fun onFailure(exception: Exception) {
                    activity.loadingView.visibility = View.GONE
                    Toast.makeText(activity, "Failed", Toast.LENGTH_LONG).show()
                }
            })
    }

}
