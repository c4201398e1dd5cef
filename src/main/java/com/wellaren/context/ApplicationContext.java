package com.wellaren.context;

import android.app.Application;

import com.wellaren.entity.Metadata;
import com.wellaren.manager.CredentialStore;
import com.wellaren.manager.UserSession;

public class ApplicationContext extends Application {

	public Metadata metadata;
	public UserSession userSession;
	public CredentialStore credentialStore;

	@Override
	public void onCreate() {
		super.onCreate();
		metadata = Metadata.load(this);
		userSession = new UserSession(metadata);
		credentialStore = new CredentialStore(this);
	}
}
