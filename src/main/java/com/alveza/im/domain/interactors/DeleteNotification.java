/*
 * Deletes the stored notification for a token from the local NotificationRepository. The token
 * must be set through with(token) before execute, and no event is dispatched.
 */
package com.alveza.im.domain.interactors;

import com.alveza.im.domain.ServiceManager;
import com.alveza.im.domain.repository.NotificationRepository;

public class DeleteNotification extends BaseInteractor {
    private String token;

    private NotificationRepository repository;

    public DeleteNotification(ServiceManager serviceManager) {
        super(serviceManager);
        this.repository = serviceManager.getService(NotificationRepository.class);
    }

    @Override
    public void run() {
        this.repository.delete(this.token);
    }

    public DeleteNotification with(String token) {
        this.token = token;
        return this;
    }
}
