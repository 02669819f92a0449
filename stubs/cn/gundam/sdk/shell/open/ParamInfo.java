package cn.gundam.sdk.shell.open;

/**
 * Stand-in for the UC game SDK's game parameters, handed to initSdk as "gameParams".
 */
public class ParamInfo {
    private int gameId;
    private UCOrientation orientation = UCOrientation.LANDSCAPE;

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getGameId() {
        return gameId;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }

    @Override
    public String toString() {
        return "ParamInfo{gameId=" + gameId + ", orientation=" + orientation + "}";
    }
}
