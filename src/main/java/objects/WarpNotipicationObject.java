/*
 * Carries a notifications response: the notification and secrets counts as strings and a list of
 * NotificationObject entries, which stays null until setList is called.
 */
package objects;

import java.util.ArrayList;

public class WarpNotipicationObject {

	private String NotificationsCount;
	private String SecretsCount;

	private ArrayList<NotificationObject> list;

	public String getNotificationsCount() {
		return NotificationsCount;
	}

	public void setNotificationsCount(String notificationsCount) {
		NotificationsCount = notificationsCount;
	}

	public String getSecretsCount() {
		return SecretsCount;
	}

	public void setSecretsCount(String secretsCount) {
		SecretsCount = secretsCount;
	}

	public ArrayList<NotificationObject> getList() {
		return list;
	}

	public void setList(ArrayList<NotificationObject> list) {
		this.list = list;
	}

}
