/*
 * Lists the supported translation directions, one into English and one from English for each of
 * twelve languages.
 */
package com.zenreren.language.translate;

public class Translator
{
	      	           
	enum TranslateDirection
	{
		EngToGuj, GujToEng, HinToEng, EngToHin, MarToEng, EngToMar,
		TelToEng, EngToTel, TamToEng, EngToTam, BenToEng, EngToBen,
		EngToMal, MalToEng, EngToPun, PunToEng, EngToOri, OriToEng,
		EngToKan, KanToEng, UrdToEng, EngToUrd, AssToEng, EngToAss
	}
	
}
