/*
 * Builds the app-wide state once per process: it sets up Fresco image loading, then reads
 * metadata.json, then creates the forum session and the credential store. Activities, fragments
 * and tests reach these public fields by casting getApplicationContext(). UserSession must come
 * after the metadata because it takes the module addresses from it.
 */
package com.wellaren.context;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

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
		// Images are kept in Java buffers and transcoded in Java: the image library needs no native code.
		ImagePipelineConfig.Builder images = ImagePipelineConfig.newBuilder(this)
				.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);
		images.experiment().setNativeCodeDisabled(true);
		Fresco.initialize(this, images.build());
		metadata = Metadata.load(this);
		userSession = new UserSession(metadata);
		credentialStore = new CredentialStore(this);
	}
}
