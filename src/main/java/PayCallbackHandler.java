/**
 * Applies a payment callback's outcome to the player. On success it credits gold, updates the
 * entry selected by player.viewX, grants that entry's bonus to the first actor or the world's
 * items, and saves. On failure it only sets mapFrame to 2.
 */
public final class PayCallbackHandler {
    private GameCanvas state;
    private Hero player;

    public PayCallbackHandler(GameCanvas state, Hero player) {
        this.state = state;
        this.player = player;
    }

    public final void onPayResult(boolean success) {
        if (success) {
            System.out.println("callback-----支付成功");
            // In row viewX of mapTiles, column 2 supplies the gold, and column 1 is copied into
            // column 0.
            this.player.goldCoins += this.player.mapTiles[this.player.viewX][2];
            this.player.mapTiles[this.player.viewX][0] = this.player.mapTiles[this.player.viewX][1];
            switch (this.player.viewX) {
                case 1:
                    this.state.world.actors[0][0].stats[6] += 300;
                    this.state.world.refresh();
                    break;
                case 2:
                    this.state.world.actors[0][0].stats[8] += 300;
                    this.state.world.refresh();
                    break;
                case 3:
                    this.state.world.itemCounts[42] += 40000;
                    break;
                case 4:
                    this.state.world.refresh();
                    break;
            }
            this.player.mapFrame = 3;
            this.player.saveState();
            return;
        }
        this.player.mapFrame = 2;
        System.out.println("callback-----未完成支付");
    }
}
