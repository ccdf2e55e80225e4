/*
 * Lists the users who follow a given user, built from two Firestore reads run one after the other.
 * initView takes the user passed as the "userToShow" extra and reads that user's document in
 * Follows into followArrays; only when that read succeeds does getUsers load every document in
 * Users. showUsers keeps the users whose id appears in followedBy, maps them to
 * UserModelsForSearch and sets a FollowersAdapter on the list. followRecycler is assigned in
 * onCreate after initView, and the Firestore listeners run later, so it is set before showUsers
 * uses it.
 */
package com.prisaria.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.prisaria.app.R;
import com.prisaria.app.adapters.FollowersAdapter;
import com.prisaria.app.models.FollowArrays;
import com.prisaria.app.models.User;
import com.prisaria.app.models.UserModelsForSearch;

import java.util.ArrayList;

public class UserFollowersActivity extends AppCompatActivity {
    private FirebaseFirestore storeInstance=FirebaseFirestore.getInstance();
    Intent intent;
    User user;
    FollowArrays followArrays;
    ArrayList<User> users;
    ArrayList<User> userstoShow;

    RecyclerView followRecycler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followers);
        initView();
        followRecycler = findViewById(R.id.followRv);
        followRecycler.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initView() {
        intent=getIntent();
        user=intent.getParcelableExtra("userToShow");
        followArrays=new FollowArrays();
        users=new ArrayList<>();
        // The Follows document is keyed by the shown user's id, so the "userToShow" extra must be
        // present.
        storeInstance.collection("Follows").document(user.getUserId()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                // toObject gives null when the document does not exist, which showUsers checks
                // before reading followedBy.
                followArrays=documentSnapshot.toObject(FollowArrays.class);
                Toast.makeText(UserFollowersActivity.this, "", Toast.LENGTH_SHORT).show();
                getUsers();
            }
        });

    }

    private void getUsers() {
        // Reset on each call, while users keeps what earlier loads added.
        userstoShow=new ArrayList<>();
        storeInstance.collection("Users")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                Log.d("UserFollowersActivity", document.getId() + " => " + document.getData());
                                users.add(document.toObject(User.class));
                            }
                            // Runs only after the whole Users collection is read, with the
                            // followArrays captured from the first read.
                            showUsers(users,followArrays);
                        } else {
                            Log.d("UserFollowersActivity", "Error getting documents: ", task.getException());
                        }
                    }
                });
    }
    private void showUsers(ArrayList<User> users,FollowArrays followArrays){
        // Each user is compared with each followedBy id, so results follow the Users order: ids
        // [a, b, c] with followedBy [c, a] show a then c; an id listed twice in followedBy adds
        // that user twice.
        for(int i=0;i<users.size();i++){
            if(followArrays!=null) {
                if (followArrays.getFollowedBy()!=null)
                    for (int j = 0; j < followArrays.getFollowedBy().size(); j++) {
                        if (users.get(i).getUserId().equals(followArrays.getFollowedBy().get(j))) {
                            userstoShow.add(users.get(i));
                        }
                    }
            }
        }
        // Only id, name, bio and profile image are carried into the list model.
        ArrayList<UserModelsForSearch> userModels=new ArrayList<>();
        for (User u : userstoShow) {
            UserModelsForSearch model = new UserModelsForSearch();
            model.setUserId(u.getUserId());
            model.setName(u.getName());
            model.setBio(u.getBio());
            model.setImage(u.getProfileImage());
            userModels.add(model);
        }
        // A new adapter replaces any earlier one on each call.
        followRecycler.setAdapter(new FollowersAdapter(userModels, this));
    }
}
