/*
 * Cancels the PopMessageService notification by its id through the service's own
 * NotificationManager; with no manager it does nothing.
 */
package com.normetia.swatch.util;

import com.normetia.swatch.service.PopMessageService;

public class ServiceHelper {
	/** Takes the service's notification away when the service ends. */
	public static void release(PopMessageService service) {
		if (service.getNotificationManager() != null) {
			service.getNotificationManager().cancel(service.getNotificationId());
		}
	}
}
