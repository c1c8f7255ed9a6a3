/*
 * Loads and saves the visiting card through PosterStore on a background thread and reports each
 * result to the view on the UI thread. The last loaded card is cached for getVisitingCard.
 */
package com.alveza.sixapp.promotion;

import bolts.Task;

import com.alveza.sixapp.data.net.dto.VisitingCardDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.PosterStore;
import com.alveza.sixapp.entity.VisitingCard;

public class PromotionVisitingCardPresenter implements IPromotionVisitingCardPresenter {

    private IPromotionVisitingCardView view;
    /**
     * Null until the first load completes, and reset to null after any failed load.
     */
    private VisitingCard visitingCard;

    public PromotionVisitingCardPresenter(IPromotionVisitingCardView view) {
        this.view = view;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void loadVisitingCard() {
        fetchVisitingCard();
    }

    @Override
    public void updateVisitingCard(int autoLogo, int autoDes, String des) {
        Task.callInBackground(() -> ServiceManager.getService(PosterStore.class)
                .setPromotionVisitingCard(autoDes, des, autoLogo)).continueWith(task -> {
                    if (view != null) {
                        // Success requires task.isFaulted() to be false and a non-null result.
                        view.showProgress(!task.isFaulted() && task.getResult() != null);
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public VisitingCard getVisitingCard() {
        return visitingCard;
    }

    private void fetchVisitingCard() {
        Task.callInBackground(() -> ServiceManager.getService(PosterStore.class).fetchPromotionVisitingCard()).continueWith(task -> {
            VisitingCardDTO cardDTO = task.getResult();
            if (!task.isFaulted() && cardDTO != null) {
                // A failure clears the cached card instead of keeping the previous one, and the
                // view is notified in both cases.
                visitingCard = cardDTO.visitingCard;
            } else {
                visitingCard = null;
            }
            // Unlike updateVisitingCard, this callback does not null-check view.
            view.showVisitingCard(visitingCard);
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }
}
