/*
 * Fills one cricket match row from a match response: two flags, a coloured status chip, a title,
 * each team's score and overs or name views, and a sub-status line. bind stores the match and both
 * teams in fields and then runs the display helpers, which read those fields. Which views show
 * depends mainly on the numeric event_status_id and, for ids with no case of their own, on the
 * text of event_status; test matches use separate score getters. For each team, setInningsVisible
 * switches between the score and overs pair and the name view, so each helper sets text and then
 * picks which of the two is visible.
 */
package app.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selberio.minusone.model.response.CriczoneResponse;
import com.selberio.minusone.model.response.Team;
import com.selberio.plusi.utils.Utility;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class CricketMatchHolder extends BaseHolder {

    /**
     * Wrapped context built from the host's contexts; it is used for flag loads and for the status
     * chip background.
     */
    private Context context;
    private TextView titleText, statusText, subStatusText, team1Name, team2Name, team1Score, team2Score, team1Overs, team2Overs;
    private ImageView flag1, flag2;
    private ConstraintLayout root;
    /**
     * Last bound match and its teams; the private helpers read these fields instead of taking
     * parameters.
     */
    private CriczoneResponse match;
    private Team team1, team2;

    public CricketMatchHolder(ServiceBridge host, @NonNull View itemView) {
        super(itemView);
        context = new ResourceContextWrapper(host.getSecondaryContext(), host.getPrimaryContext(), host.getSecondaryContext());
        root = itemView.findViewById(R.id.match_root);
        statusText = itemView.findViewById(R.id.status_text);
        titleText = itemView.findViewById(R.id.title_text);
        team1Score = itemView.findViewById(R.id.team1_score);
        team2Score = itemView.findViewById(R.id.team2_score);
        team1Overs = itemView.findViewById(R.id.team1_overs);
        team2Overs = itemView.findViewById(R.id.team2_overs);
        subStatusText = itemView.findViewById(R.id.sub_status_text);
        team1Name = itemView.findViewById(R.id.team1_name);
        team2Name = itemView.findViewById(R.id.team2_name);
        flag1 = itemView.findViewById(R.id.flag1);
        flag2 = itemView.findViewById(R.id.flag2);
    }

    @Override
    public void bind(Object object) {
        // Objects that are not a match response are ignored, and the views keep their previous
        // content; each helper reads the fields set here, so the helpers must run after these
        // assignments.
        if (object instanceof CriczoneResponse) {
            match = (CriczoneResponse) object;
            team1 = match.getTeam1();
            team2 = match.getTeam2();
            loadFlags();
            showStatus();
            setTitle();
            updateInnings();
            showSubStatus();
        }
    }

    /**
     * A null team skips its flag, so that ImageView keeps whatever it showed before; the image url
     * is built from the team id.
     */
    private void loadFlags() {
        if (team1 != null) {
            String flagUrl = "https://api.criczone.co.in/static-assets/flags/min/" + team1.id + ".png";
            Picasso.with(context).load(flagUrl).fit().into(flag1);
        }

        if (team2 != null) {
            String flagUrl = "https://api.criczone.co.in/static-assets/flags/min/" + team2.id + ".png";
            Picasso.with(context).load(flagUrl).fit().into(flag2);
        }
    }

    private void showSubStatus() {
        // Status ids 18, 114, 116, 117 and 120 show the raw sub-status; id 115 shows the start
        // date as a two-digit day, short month and four-digit year in the default locale, followed
        // by the venue; any other id leaves the text as it was.
        switch (match.event_status_id) {
            case 18:
            case 114:
            case 116:
            case 117:
            case 120:
                subStatusText.setText(match.event_sub_status);
                break;
            case 115:
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                subStatusText.setText(String.format("%s, %s", simpleDateFormat.format(match.getFormattedStart_date()), match.venue_name));
                break;
        }
    }

    private void updateInnings() {
        // Nothing changes unless both teams are present. Ids 18, 116 and 117 show scores, 114
        // shows each side through its innings helper, 120 and 122 go through showTestSummary, and
        // any other id falls through to a text check on event_status.
        if (team1 != null && team2 != null) {
            switch (match.event_status_id) {
                case 18:
                case 116:
                case 117:
                    showScores();
                    break;
                case 114:
                    showTeam1FirstInnings();
                    showTeam2SecondInnings();
                    break;
                case 120:
                case 122:
                    showTestSummary();
                    break;
                default:
                    // The equalsIgnoreCase checks match whole strings in any case, while the
                    // contains checks are case-sensitive substrings. So "Innings Break" shows
                    // scores, but "Drinks Break" matches none of them and shows team names.
                    if (match.event_status.equalsIgnoreCase("innings break") || match.event_status.contains("innings break") || match.event_status.equalsIgnoreCase("lunch") || match.event_status.equalsIgnoreCase("drinks") || match.event_status.contains("drinks") || match.event_status.contains("lunch")) {
                        showScores();
                    } else {
                        showTeamNames();
                    }
            }
        }
    }

    /**
     * Delegates to showScores, which already branches on isTestMatch.
     */
    private void showTestSummary() {
        showScores();
    }

    /**
     * With visible true, the score and overs views show and the name view hides; false does the
     * reverse. first picks team 1's views, otherwise team 2's.
     */
    private void setInningsVisible(boolean visible, boolean first) {
        TextView scoreText = first ? team1Score : team2Score;
        TextView oversText = first ? team1Overs : team2Overs;
        TextView nameText = first ? team1Name : team2Name;

        if (visible) {
            scoreText.setVisibility(View.VISIBLE);
            oversText.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.GONE);
        } else {
            scoreText.setVisibility(View.GONE);
            oversText.setVisibility(View.GONE);
            nameText.setVisibility(View.VISIBLE);
        }
    }

    private void showScores() {
        // Test path: nothing changes when either team's value is null. An "&" in either value
        // switches both teams to the second-round getters, and team 2 then shows yet to bat unless
        // its own value also contains "&".
        if (match.isTestMatch()) {
            if (team1.value != null && team2.value != null) {
                boolean isScoreAfterRound = false;
                if (team1.value.contains("&") || team2.value.contains("&"))
                    isScoreAfterRound = true;

                if (!team1.value.isEmpty()) {
                    setInningsVisible(true, true);

                    if (isScoreAfterRound) {
                        team1Score.setText(team1.getTestMatchSecondRoundInningScore());
                        team1Overs.setText(team1.getTestMatchSecondRoundInningOvers());
                    } else {
                        team1Score.setText(team1.getTestMatchFirstRoundInningScore());
                        team1Overs.setText(team1.getTestMatchFirstRoundInningOvers());
                    }
                } else {
                    // An empty team 1 value still shows a zero score and zero overs, not the team
                    // name.
                    setInningsVisible(true, true);
                    team1Score.setText("0/0");
                    team1Overs.setText("(0.0 Overs)");
                }

                if (!team2.value.isEmpty()) {
                    setInningsVisible(true, false);

                    if (isScoreAfterRound) {
                        if (!team2.value.contains("&")) {
                            showTeam2YetToBat();
                        } else {
                            team2Score.setText(team2.getTestMatchSecondRoundInningScore());
                            team2Overs.setText(team2.getTestMatchSecondRoundInningOvers());
                        }
                    } else {
                        team2Score.setText(team2.getTestMatchFirstRoundInningScore());
                        team2Overs.setText(team2.getTestMatchFirstRoundInningOvers());
                    }
                } else if (team2.now) {
                    setInningsVisible(true, false);
                    team2Score.setText("0/0");
                    team2Overs.setText("(0.0 Overs)");
                } else {
                    showTeam2YetToBat();
                }
            }
        } else if (team1.value != null && team2.value != null) {
            // Limited-overs path, also skipped when either value is null. Before either side has a
            // score or is batting, the side flagged firstup gets a zero score and the other side's
            // views stay as they were; if neither side is flagged, both names show. The return
            // keeps team 1's score from being drawn.
            if (!team1.now && !team2.now && team1.value.isEmpty() && team2.value.isEmpty()) {
                if (team1.firstup) {
                    setInningsVisible(true, true);
                    team1Score.setText("0/0");
                    team1Overs.setText("(0.0 Overs)");
                } else if (team2.firstup) {
                    setInningsVisible(true, false);
                    team2Score.setText("0/0");
                    team2Overs.setText("(0.0 Overs)");
                } else {
                    showTeamNames();
                }
                return;
            }
            // From here on, team 1's score and overs always show.
            setInningsVisible(true, true);
            showTeam1Score();
            // Team 2's score shows while team 2 is batting now or once it has a score; otherwise its
            // slot reads yet to bat.
            if (team2.now || !team2.value.isEmpty()) {
                setInningsVisible(true, false);
                showTeam2Score();
            } else {
                team2.getScore();
                showTeam2YetToBat();
            }
        }
    }

    /**
     * Switches team 2 to its name view and puts a two-line yet-to-bat label there.
     */
    private void showTeam2YetToBat() {
        setInningsVisible(false, false);
        team2Name.setText("Yet to\nBat");
    }

    /**
     * Puts both short names up and hides both score and overs pairs.
     */
    private void showTeamNames() {
        team1Name.setText(team1.short_name);
        team2Name.setText(team2.short_name);
        setInningsVisible(false, true);
        setInningsVisible(false, false);
    }

    /**
     * If team 2 has a score, a test match shows the combined text for both innings in the name
     * view, and other formats show score and overs. With no score, the score view reads "-" and
     * the overs view keeps its previous text.
     */
    private void showTeam2SecondInnings() {
        if (!team2.getScoreNWicketString().isEmpty()) {
            if (match.isTestMatch()) {
                team2Name.setText(team2.getTestMatchScoreAfterBothInnings());
                setInningsVisible(false, false);
            } else {
                setInningsVisible(true, false);
                showTeam2Score();
            }
        } else {
            team2Score.setText("-");
            setInningsVisible(true, false);
        }
    }

    private void showTeam2Score() {
        team2Score.setText(team2.getScoreNWicketString());
        team2Overs.setText(team2.getOversString());
    }

    /**
     * Team 1 counterpart of showTeam2SecondInnings; both run together for status id 114.
     */
    private void showTeam1FirstInnings() {
        if (!team1.getScoreNWicketString().isEmpty()) {
            if (match.isTestMatch()) {
                team1Name.setText(team1.getTestMatchScoreAfterBothInnings());
                setInningsVisible(false, true);
            } else {
                setInningsVisible(true, true);
                showTeam1Score();
            }
        } else {
            team1Score.setText("-");
            setInningsVisible(true, true);
        }
    }

    private void showTeam1Score() {
        team1Score.setText(team1.getScoreNWicketString());
        team1Overs.setText(team1.getOversString());
    }

    /**
     * Status id 115 shows the match title alone. Every other id adds the teams label in front, so
     * short names AAA and BBB give "AAA vs BBB | " before the title, or just " | " when a team is
     * missing.
     */
    private void setTitle() {
        String title;
        switch (match.event_status_id) {
            case 115:
                title = match.getMatchTitle();
                break;
            default:
                title = matchLabel() + " | " + match.getMatchTitle();
                break;
        }
        titleText.setText(title);
    }

    private String matchLabel() {
        if (match != null && team1 != null && team2 != null)
            return team1.short_name + " vs " + team2.short_name;
        else
            return "";
    }

    /**
     * Maps event_status to a chip. "match ended" in any case gives FINISHED, "Play In Progress" in
     * any case gives LIVE, text containing "yet to begin" gives the match time and weekday, and
     * anything else is shown upper-cased. The text is empty only when event_status is empty, and
     * then the view is hidden.
     */
    private void showStatus() {
        String status = "";
        int color = R.color.light_grey;
        if (match.event_status.equalsIgnoreCase("match ended")) {
            status = "FINISHED";
            color = R.color.bg_chip_odds_0;
        } else if (match.event_status.equalsIgnoreCase("Play In Progress")) {
            status = "LIVE";
            color = R.color.light_grey;
        } else if (match.event_status.contains("yet to begin")) {
            status = match.getMatchTime() + " | " + match.getDayOfWeek(match.start_date);
            color = R.color.grey;
        } else {
            status = match.event_status.toUpperCase();
            color = R.color.grey;
        }

        statusText.setText(status);

        if (status.isEmpty())
            statusText.setVisibility(View.GONE);
        else
            statusText.setVisibility(View.VISIBLE);

        // The chip background is rebuilt on each bind from the chosen colour resource and the
        // size_2 dimension.
        Drawable bg = Utility.getBgDrawable(context, color, R.dimen.size_2);
        statusText.setBackground(bg);
    }
}
