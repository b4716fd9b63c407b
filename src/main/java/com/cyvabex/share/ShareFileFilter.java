/*
 * Filename filter that SocialShare.saveShareImage uses to pick old share images: with
 * share-2.0.png current, it accepts share-1.9.png but rejects share-2.0.png and share-1.9.jpg.
 */
package com.cyvabex.share;

import java.io.File;
import java.io.FilenameFilter;

final class ShareFileFilter implements FilenameFilter {
	final String shareImageName;

	ShareFileFilter(String shareImageName) {
		this.shareImageName = shareImageName;
	}

	@Override
	public boolean accept(File dir, String filename) {
		return !filename.equals(shareImageName) && filename.startsWith("share-") && filename.endsWith(".png");
	}
}
