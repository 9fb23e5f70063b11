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
            this.player.coins += this.player.payOptions[this.player.selectedOption][2];
            this.player.payOptions[this.player.selectedOption][0] = this.player.payOptions[this.player.selectedOption][1];
            switch (this.player.selectedOption) {
                case 1:
                    this.state.levelMap.party[0][0].stats[6] += 300;
                    this.state.levelMap.refresh();
                    break;
                case 2:
                    this.state.levelMap.party[0][0].stats[8] += 300;
                    this.state.levelMap.refresh();
                    break;
                case 3:
                    this.state.levelMap.counters[42] += 40000;
                    break;
                case 4:
                    this.state.levelMap.refresh();
                    break;
            }
            this.player.payState = 3;
            this.player.finishPurchase();
            return;
        }
        this.player.payState = 2;
        System.out.println("callback-----未完成支付");
    }
}
