/*
 * Parses a team's score text held in value into scores, wickets and overs for display, including
 * test matches where two innings are separated by '&' and overs sit in parentheses. Each getter
 * reads value on its own and falls back to a fixed placeholder such as "-", "0/0" or "(0 Overs)"
 * when the delimiters it needs are absent. Only getScore writes back into fields.
 */
package com.selberio.minusone.model.response;

public class Team {
    public boolean firstup=false;
    public boolean now;
    public boolean highlight=false;
    public int id;
    public String over = "";
    public String name="";
    public String short_name="";
    public String score = "";
    public String value="";
    public String wickets="";
    /**
     * Fills over, wickets and score from value and returns nothing; the fields keep their prior
     * contents when value lacks parentheses. Each cut drops the character just before '/', '(' or
     * ')', so separators are expected there: "245 / 6 (48.3 )" yields score "245", wickets "6" and
     * over "48.3".
     */
    public void getScore(){
        if (value!=null &&
                !value.isEmpty() &&
                value.contains("(") &&
                value.contains(")")){
            over = value.substring(value.indexOf("(")+1
                    ,value.indexOf(")")-1);
            if (value.contains("/")){
                wickets = value.substring(value.indexOf("/")+1,
                        value.indexOf("(")-1).trim();
                score=value.substring(0,value.indexOf("/")-1).trim();
            }else{
                score = value.substring(0,
                        value.indexOf("(") - 1).trim();
            }
        }
    }

    /**
     * Everything before the overs, so "245 / 6 (48.3 )" gives "245 / 6".
     */
    public String getScoreNWicketString(){
        if (value!=null &&
                !value.isEmpty() &&
                value.contains("(") &&
                value.contains(")")){
            return value.substring(0, value.indexOf("(") - 1).trim();
        }
        return "0/0";
    }

    /**
     * Splits at the first '&', then cuts each innings before '(' and removes " dec ": "300/7 dec
     * (90) & 150/3 (40)" gives "300/7" and "150/3" on two lines.
     */
    public String getTestMatchScoreAfterBothInnings(){
        if (value!=null &&
                !value.isEmpty() &&
                value.contains("&") &&
                value.contains("(") &&
                value.contains(")")){
            String firstInning = value.substring(0, value.indexOf("&")).trim();
            String secondInning = value.substring(value.indexOf("&")+1).trim();
            // cut off the overs part and remove " dec "
            String score1st;
            String score2nd;
            if (firstInning.contains("(")){
                score1st = firstInning.substring(0,firstInning.indexOf("(")).replace(" dec ","");
            }else{
                score1st = firstInning;
            }
            if (secondInning.contains("(")){
                score2nd = secondInning.substring(0,secondInning.indexOf("(")).replace(" dec ","");
            }else{
                score2nd = secondInning;
            }

            return score1st.trim() +"\n"+ score2nd.trim();
        }
        return "-";
    }
    /**
     * Returns the first innings' bracketed overs including both brackets, such as "(90)". The
     * whole value must contain parentheses, and an innings without '(' is returned as it is.
     */
    public String getTestMatchFirstRoundInningOvers(){
        if (value!=null &&
                !value.isEmpty()){
            String firstInning;
            if (value.contains("&")){
                firstInning = value.substring(0,
                        value.indexOf("&")).trim();
            }else{
                firstInning = value;
            }

            if (value.contains("(") &&
                    value.contains(")")){
                String str = firstInning;
                if (firstInning.contains("(") ){
                    str = firstInning.substring(firstInning.indexOf("("),
                            firstInning.indexOf(")")+1);
                }
                return  str.trim();
            }
        }
        return "-";
    }
    /**
     * Takes the text after '&' up to but excluding ')' and appends " Overs)", so "(40)" becomes
     * "(40 Overs)".
     */
    public String getTestMatchSecondRoundInningOvers(){
        if (value!=null &&
                !value.isEmpty() &&
                value.contains("&")&&
                value.contains("(") &&
                value.contains(")")){

            String str;
            String firstInning = value.substring(value.indexOf("&")+1)
                    .trim();
            if (firstInning.contains("(")){
                str = firstInning.substring(firstInning.indexOf("(")
                        ,firstInning.indexOf(")")) + " Overs)";
            }else{
                str = firstInning;
            }
            return str.trim();
        }
        return "-";
    }
    /**
     * Text of the first innings before its '(', trimmed; the whole value must still contain
     * parentheses, or "-" is returned.
     */
    public String getTestMatchFirstRoundInningScore(){
        if (value!=null &&
                !value.isEmpty()){
            String firstInning;
            if (value.contains("&")){
                firstInning = value.substring(0,
                        value.indexOf("&")).trim();
            }else{
                firstInning = value;
            }

            if (value.contains("(") &&
                    value.contains(")")){

                String str = firstInning;

                if (firstInning.contains("(")){
                    str = firstInning.substring(0,
                            firstInning.indexOf("("));
                }
                return  str.trim();
            }
        }
        return "-";

    }

    /**
     * Same cut, applied to the text after the first '&'.
     */
    public String getTestMatchSecondRoundInningScore(){
        if (value!=null &&
                !value.isEmpty() &&
                value.contains("&")&&
                value.contains("(") &&
                value.contains(")")){

            String str;
            String secondInning = value.substring(value.indexOf("&")+1)
                    .trim();
            if (secondInning.contains("(")){
                str = secondInning.substring(0,
                        secondInning.indexOf("("));
            }else{
                str = secondInning;
            }
            return str.trim();
        }
        return "-";
    }
    /**
     * Rebuilds the first bracketed part with an " Overs)" suffix, so "(48.3)" gives "(48.3
     * Overs)".
     */
    public String getOversString(){
        if (value!=null &&
                !value.isEmpty() &&
                value.contains("(") &&
                value.contains(")")){
            return value.substring(value.indexOf("("),
                    value.indexOf(")")) + " Overs)";
        }
        return "(0 Overs)";
    }
}
