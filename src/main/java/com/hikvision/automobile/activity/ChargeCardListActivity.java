/*
 * Shows the card numbers the station returns and lets the user remove some of them. Each number is
 * wrapped in a ChargeCardModel inside the cards list, and that list is both what the adapter shows
 * and what deletion works on. The edit button toggles the adapter's selection mode, which clears
 * every pick and shows or hides the delete button. Deletion sends the unpicked numbers to the
 * station, and the picked models leave the local list only in the success callback. An empty list
 * hides the list and the edit button and puts an empty-state fragment into fl_empty.
 */
package com.hikvision.automobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bo2.ParamBaseBO;
import com.hikvision.automobile.adapter.ChargeCardAdapter;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.EmptyStateFragment;
import com.hikvision.automobile.model.ChargeCardModel;
import com.hikvision.automobile.utils.ChargingUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.dashcam.foreignlite.R;

import net.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The charging cards the charging station accepts. In edit mode cards can be picked and removed;
 * the remaining list is written back to the station.
 */
public class ChargeCardListActivity extends BaseActivity {

    private ChargeCardAdapter adapter;
    /**
     * This list is owned by the activity and changed in place. showCards hands it to the adapter
     * again after every change.
     */
    private final List<ChargeCardModel> cards = new ArrayList<>();
    private Button editButton;
    private Button deleteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_card_list);
        setupToolbar(getString(R.string.charge_card));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_charge_card);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChargeCardAdapter(this);
        recyclerView.setAdapter(adapter);
        editButton = (Button) findViewById(R.id.btn_edit);
        editButton.setOnClickListener(this::onEditClick);
        deleteButton = (Button) findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this::onDeleteClick);
        loadCards();
    }

    private void loadCards() {
        showLoadingDefault(getString(R.string.loading_get_param));
        ChargingUtils.loadChargingCards(new ChargingUtils.CardsListener() {
            @Override
            public void onCards(List<String> cardNumbers) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                // The list is cleared before it is refilled, so a second load replaces the cards
                // rather than adding duplicates.
                cards.clear();
                for (String cardNo : cardNumbers) {
                    cards.add(new ChargeCardModel(cardNo));
                }
                showCards();
            }
        });
    }

    private void showCards() {
        adapter.setCards(cards);
        boolean empty = cards.isEmpty();
        // The list and the empty container are always given opposite visibilities.
        findViewById(R.id.rv_charge_card).setVisibility(empty ? View.GONE : View.VISIBLE);
        findViewById(R.id.fl_empty).setVisibility(empty ? View.VISIBLE : View.GONE);
        editButton.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (empty) {
            // If the last cards are deleted while in selection mode, this leaves that mode.
            // Otherwise the delete button would stay visible while the edit button is hidden.
            if (adapter.isSelectionMode()) {
                setSelectionMode(false);
            }
            // The empty-state fragment is added only once, and later empty states reuse it.
            // commitAllowingStateLoss lets the commit go through even if the activity state has
            // already been saved when the reply arrives.
            if (getSupportFragmentManager().findFragmentById(R.id.fl_empty) == null) {
                EmptyStateFragment fragment = new EmptyStateFragment();
                fragment.setArguments(EmptyStateFragment.newArguments(EmptyStateFragment.EmptyViewType.TYPE_CHARGE_CARD));
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_empty, fragment).commitAllowingStateLoss();
            }
        }
    }

    private void onEditClick(View view) {
        // Entering and leaving selection mode both go through setSelectionMode, so "cancel"
        // discards any picks.
        setSelectionMode(!adapter.isSelectionMode());
    }

    private void setSelectionMode(boolean selectionMode) {
        // Picks are cleared on every mode change, so a new edit session always starts with nothing
        // selected.
        for (ChargeCardModel card : cards) {
            card.setSelected(false);
        }
        adapter.setSelectionMode(selectionMode);
        adapter.notifyDataSetChanged();
        editButton.setText(selectionMode ? R.string.cancel : R.string.edit);
        deleteButton.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Writes the cards that are not picked back to the station; the list changes only once it has
     * accepted them.
     */
    private void onDeleteClick(View view) {
        final List<String> remaining = new ArrayList<>();
        for (ChargeCardModel card : cards) {
            if (!card.isSelected()) {
                remaining.add(card.getCardNo());
            }
        }
        // If no card is picked, remaining holds every card and nothing is sent. For example, with
        // 3 cards and 0 picked, 3 == 3 returns here.
        if (remaining.size() == cards.size()) {
            return;
        }
        showLoadingDefault(getString(R.string.loading_set_param));
        // The station receives the full list of cards to keep. For example, cards A, B and C with
        // B picked send [A, C].
        ChargingUtils.setChargingCards(remaining, new ResultCallback<ParamBaseBO>() {
            @Override
            public void onSuccess(ParamBaseBO result) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                // Walks backwards so that remove(i) only shifts entries that have already been
                // visited.
                for (int i = cards.size() - 1; i >= 0; i--) {
                    if (cards.get(i).isSelected()) {
                        cards.remove(i);
                    }
                }
                // This runs before showCards, so selection mode is already off by the time
                // showCards checks it for an empty list.
                setSelectionMode(false);
                showCards();
                showToastReplaced(ChargeCardListActivity.this, getString(R.string.toast_success_set_param));
            }

            @Override
            public void onFailure(BaseResponseBO response) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                // On failure the list, the selection mode and the picks stay as they were, so
                // pressing delete again retries the same removal.
                showToast(ChargeCardListActivity.this, ErrorMessages.getDeviceError(response.getResult()));
            }
        });
    }

    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        finish();
    }
}
