/*
 * Lets the user pick one of four category cards and returns the choice to the activity that
 * started it. All four cards share one click handler, which puts the category label under the
 * "result" extra, sets RESULT_OK and finishes, so the caller only receives the value if it started
 * this screen for a result.
 */
package com.prisaria.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.prisaria.app.R;

public class SelectCategoryActivity extends AppCompatActivity implements View.OnClickListener {

    CardView adventureCatCard, festivalCatCard, outdoorCatCard, wildCatCard;
    /**
     * Created once in initView and reused; each click adds "result" and then finishes at once, so
     * only one label is ever sent back.
     */
    Intent returnIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_category);
        initView();
    }

    private void initView() {
        returnIntent = new Intent();
        adventureCatCard = findViewById(R.id.adventureCatCard);
        adventureCatCard.setOnClickListener(this);
        festivalCatCard = findViewById(R.id.festivalCatCard);
        festivalCatCard.setOnClickListener(this);
        outdoorCatCard = findViewById(R.id.outdoorCatCard);
        outdoorCatCard.setOnClickListener(this);
        wildCatCard = findViewById(R.id.wildCatCard);
        wildCatCard.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The label sent differs from the card id in one case: wildCatCard sends "Wildlife", not
        // "Wild".
        switch (view.getId()) {
            case R.id.adventureCatCard:
                returnIntent.putExtra("result","Adventure");
                setResult(RESULT_OK,returnIntent);
                finish();
                break;
            case R.id.festivalCatCard:
                returnIntent.putExtra("result","Festival");
                setResult(RESULT_OK,returnIntent);
                finish();
                break;
            case R.id.outdoorCatCard:
                returnIntent.putExtra("result","Outdoor");
                setResult(RESULT_OK,returnIntent);
                finish();
                break;
            case R.id.wildCatCard:
                returnIntent.putExtra("result","Wildlife");
                setResult(RESULT_OK,returnIntent);
                finish();
                break;
                // Any other view sets no result, so the screen stays open.
                default:
                    break;
        }
    }
}
