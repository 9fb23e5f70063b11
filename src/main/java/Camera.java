public final class Camera {
	int cameraX, cameraY, viewWidth, viewHeight, minX, maxX, minY, maxY, leftOffset, rightMargin, centerOffsetX = 103, centerOffsetY, followSpeedY = 6;
	boolean grounded;
	boolean shaking = false;
	int shakeTicks = 0;
	private int shakeSign = 1;

	public final void follow(Character player, Level level, int speedX, int speedY) {
		// follow the player's x coordinate when facing right
		if (player.stats[2] == 1) {
			// The follow line sits centerOffsetX pixels from the left edge for the right-facing
			// player.
			if ((player.stats[11] + player.stats[3]) > (this.cameraX + this.centerOffsetX)) {
				this.cameraX += speedX;
			}
			if ((player.stats[11] + player.stats[3]) <= (this.cameraX + this.centerOffsetX)) {
				this.cameraX = (player.stats[11] + player.stats[3]) - this.centerOffsetX;
			}
		}

		// follow the player's x coordinate when facing left
		if (player.stats[2] == 0) {
			if (player.stats[11] < (this.cameraX + this.viewWidth - this.centerOffsetX)) {
				this.cameraX -= speedX;
			}
			if (player.stats[11] >= (this.cameraX + this.viewWidth - this.centerOffsetX)) {
				this.cameraX = player.stats[11] - this.viewWidth + this.centerOffsetX;
			}
		}

		if (!this.shaking) {

			// the player is above the vertical follow line
			if (player.stats[12] < this.cameraY + this.centerOffsetY) {
				if (this.grounded) {
					this.cameraY -= speedY;
				}
				if (player.stats[12] >= this.cameraY + this.centerOffsetY) {
					this.cameraY = player.stats[12] - this.centerOffsetY;
					this.grounded = false;
					this.followSpeedY = 6;
				}

				// fixup; prevent the player from going of top of screen.
				if (player.stats[12] < this.cameraY + 10 + player.stats[4]) {
					this.cameraY = player.stats[12] - 10 - player.stats[4];
					this.grounded = false;
					this.followSpeedY = 6;
				}
			}

			// state 16 keeps the player at most 160 pixels below the top
			if(player.stats[1] == 16){
				if (!(player.stats[12] < this.cameraY + 160) && player.stats[12] >= this.cameraY + 160){
					this.cameraY = player.stats[12] - 160;
				}
			}
			
			if(player.stats[12] >= this.cameraY + this.centerOffsetY){
				this.grounded = false;
				this.cameraY += speedY;
				// keep the player between the follow line and the lower limit
				if (player.stats[12] < this.cameraY + this.centerOffsetY) {
					this.cameraY = player.stats[12] - this.centerOffsetY;
				}
				// The player may sit at most 195 pixels below the camera top.
				if (player.stats[12] >= this.cameraY + 195) {
					this.cameraY = player.stats[12] - 195;
				}
				
			}
			
			
		}

		// Level sizes are in 16-pixel tiles, so a shift by 4 converts them to pixels.
		this.maxX = (level.mapWidths[level.mapIndex] << 4) - this.viewWidth - this.rightMargin;

		this.minX = 0 + this.leftOffset;
		this.minY = 0;
		this.maxY = (level.mapHeights[level.mapIndex] << 4) - this.viewHeight;

		// stay inside the area
		if (this.cameraX <= this.minX) {
			// At or below the minimum the camera is set two pixels inside it.
			this.cameraX = this.minX + 2;
		}

		if (this.cameraX > this.maxX) {
			this.cameraX = this.maxX;
		}

		// stay inside the area
		if (this.cameraY <= this.minY) {
			this.cameraY = this.minY;
		}

		if (this.cameraY > this.maxY) {
			this.cameraY = this.maxY;
		}
	}
	
	public final void stepShake(boolean lateral) {
			if (this.shaking) {
				// The sign alternates every step, so the offset swings back and forth.
				this.shakeSign = -this.shakeSign;
	
				if (this.shakeTicks > 0) {
					if (lateral) {
						this.cameraX += (this.shakeTicks * this.shakeSign);
					} else {
						this.cameraY -= (this.shakeTicks * this.shakeSign);
					}
				}
	
				// The amplitude drops by one per full swing, ending the shake at zero.
				if (this.shakeSign < 0) {
					this.shakeTicks--;
	
					if (this.shakeTicks <= 0) {
						this.shaking = false;
						this.shakeTicks = 0;
						this.shakeSign = 1;
					}
				}
			}
		}

}
