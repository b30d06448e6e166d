/*
 * Ticks the resend countdown on the Login screen once per second. Each run decrements
 * countdownSeconds, shows it beside the disabled send button and reposts itself through
 * login.handler. At zero it restores the send label and enables the button again.
 */
package com.zalralia.hairfashion.app;

import com.zalralia.hairfashion.R;

class VerificationCountdown implements Runnable {
	
	VerificationCountdown(Login login) {
		this.login = login;
	}
	
	final Login login;
	
	@Override
	public void run() {
		login.countdownSeconds--;
		// The check follows the decrement. Starting from 60, runs show 59 down to 1, and the run
		// that reaches 0 restores the button without reposting.
		if (login.countdownSeconds == 0) {
			login.sendCodeButton.setText(
					login.getString(R.string.send_verification_code));
			login.sendCodeButton.setEnabled(true);
		} else {
			login.sendCodeButton.setText(login.getString(R.string.send_again)
					+ "(" + login.countdownSeconds + ")");
			login.sendCodeButton.setEnabled(false);
			login.handler.postDelayed(this, 1000);
		}
	}
	
}
